/*
 * Supplies, in one constructor and with no logic beyond assignment, the Thai text for result
 * messages, call actions, settings labels and the caller-ID introduction.
 */
package unnamed;

/**
 * Fills the inherited text fields of Localization.StringResources with Thai text, so every
 * assigned name must match a field of that base class.
 */
public final class ThaiStrings extends Localization.StringResources {
	/**
	 * Protected on a final class, so only code in this package can create it, and every value is
	 * set here once at construction.
	 */
	protected ThaiStrings() {
		noResultsMessage = "ไม่มีผลการค้นหาเพราะการครอบคลุมของเครือข่ายต่ำ";
		privateNumberText = "หมายเลขส่วนตัว...";
		searchingText = "กำลังค้นหา...";
		callCompleted = "เสร็จสิ้นการโทร";
		noAnswer = "ไม่ตอบรับ";
		other = "อื่นๆ";
		redialText = "โทรอีกครั้ง";
		callNow = "โทรเลย!";
		save = "บันทึก";
		// The ##1 token is left unchanged inside the Thai sentence, so any code that replaces it
		// still finds the exact marker.
		missedCallAt = "สายไม่ได้รับเมื่อ: ##1";
		contactSaved = "บันทึกการติดต่อแล้ว";
		newContact = "ติดต่อใหม่";
		send = "ส่ง";
		foundIn = "พบใน";
		foundInContacts = "พบในรายชื่อผู้ติดต่อ";
		writeReview = "เขียนข้อคิดเห็น(ถ้ามี)";
		reviewSent = "ส่งการให้คะแนนแล้ว";
		// Same text as callCompleted and unansweredCallTitle as noAnswer, but kept as separate fields so each slot can
		// differ.
		rateCompany = "ให้คะแนนบริษัทนี้";
		// From here the settings texts come in title and description pairs, one pair for each call
		// outcome, with the description field directly after its title.
		settings = "การตั้งค่า";
		callerIdSettings = "การตั้งค่าชื่อผู้โทร";
		missedCallTitle = "สายไม่ได้รับ";
		missedCallDescription = "ชื่อผู้โทรจะขึ้นพร้อมตัวเลือกให้บันทึกหมายเลขหรือโทรกลับ หลังมีสายที่ไม่รับ";
		completedCallTitle = "เสร็จสิ้นการโทร";
		completedCallDescription = "ชื่อผู้โทรจะขึ้นพร้อมตัวเลือกให้บันทึกหมายเลขหรือโทรกลับ หลังเสร็จสิ้นการโทร";
		unansweredCallTitle = "ไม่ตอบรับ";
		unansweredCallDescription = "ชื่อผู้โทรจะขึ้นพร้อมตัวเลือกให้บันทึกหมายเลขหรือโทรกลับ หลังไม่มีการรับสาย";
		realtimeCallerId = "ชื่อผู้โทรตามเวลาจริง";
		realtimeCallerIdDescription = "ระบุชื่อผู้โทร - แม้ว่าจะไม่ได้อยู่ในรายชื่อติดต่อของคุณ";
		extras = "เพิ่มเติม";
		showPhonebookContacts = "แสดงชื่อผู้โทรเพื่อติดต่อในรายชื่อผู้ติดต่อของคุณ";
		realtimePlacement = "ตำแหน่งชื่อผู้โทรตามเวลาจริง";
		placement = "การกำหนด";
		// The three placement labels are separate fields, one for each position choice named top,
		// center and bottom.
		placementTop = "สูงสุด";
		placementCenter = "ศูนย์กลาง";
		placementBottom = "ต่ำสุด";
		info = "เกี่ยวกับ";
		readTerms = "อ่านเงื่อนไขการใช้และความเป็นส่วนตัว";
		version = "เวอร์ชั่น";
		currentScreen = "หน้าจอปัจจุบัน";
		changesSoon = "การเปลี่ยนแปลงจะเกิดขึ้นในอีกไม่กี่นาที";
		pleaseNote = "โปรดสังเกต";
		realtimeRequiresOther = "ชื่อผู้โทรตามเวลาจริงจะใช้งานได้ก็ต่อเมื่อมีการเปิดการใช้งานฟีเจอร์ชื่อผู้โทรอื่นอย่างน้อยหนึ่งฟีเจอร์";
		freeCallerId = "ชื่อผู้โทรฟรี";
		// The two line breaks put a blank line before the closing sentence, which repeats the
		// readTerms text word for word, so editing one means checking the other.
		freeCallerIdDescription = "ชื่อผู้โทรแบบฟรีๆ มีให้แล้วตอนนี้ โดยจะระบุชื่อผู้โทรให้กับคุณ – แม้จะไม่ได้อยู่ในรายชื่อติดต่อของคุณก็ตาม ชื่อผู้โทรจะแสดงขึ้นมาในรูปแบบป๊อปอัพหลังการโทร และคุณก็สามารถปรับแต่งได้เต็มที่ตามต้องการ สามารถเปิด/ปิด การใช้งานชื่อผู้โทรเมื่อใดก็ได้ในการตั้งค่า\n\nอ่านเงื่อนไขการใช้และความเป็นส่วนตัว";
		goToApp = "ไปยังแอพพลิเคชั่น";
	}
}
