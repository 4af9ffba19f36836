/*
 * Declares, without implementing, the ad settings a banner load reads and writes: targeting lists
 * and the map built from them, zone priorities and SDK banner profiles, the publisher, adspace and
 * banner profile ids, and persistence through saveToPreferences. The contract fixes no call order,
 * and every stepping method returns only a boolean for the caller to branch on.
 */
package unnamed;

import com.telrato.data.ReplyBannerProfile;
import com.telrato.data.ReplyTargetingList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Ad and targeting configuration of the current call (implemented by BannerConfigStore).
 */
public interface AdConfig {

	String getAdmobId();

	/**
	 * Raw ArrayList and HashMap types leave the element types open, so callers must cast what they
	 * take out of them.
	 */
	ArrayList getRequestParams();

	void applyTargetingFromLists();

	void removeTargeting(String key);

	void setTargetingList(List<String> list, String id);

	void setExtraTargeting(List<String> list);

	int getPublisherId();

	int getAdspaceId();

	boolean advancePriority();

	void putZonePrio(String zone, ArrayList profNames);

	void putSdkProfile(ReplyBannerProfile replyProfile);

	boolean selectZoneProfiles(String zone);

	void rebuildZoneProfileMap();

	boolean nextProfile();

	ReplyBannerProfile getCurrentProfile();

	String getBannerProfileId();

	void setBannerProfileId(String bpid);

	void saveToPreferences();

	String getTargetingId();

	void clearTargeting();

	String getTargetNameListKey();

	void setTargetName(String tn);

	void setPhoneNumber(String pn);

	void setCallDuration(String duration);

	String getSmaatoConfig();

	void updateTargetingList(ReplyTargetingList rtl);

	void setTargetingSource(String src);

	HashMap getTargetingMap();

	String getAdSize();

	void resetPriority();

	boolean isStrictMode();
}
