package unnamed;

/**
 * Type the hidden telephony service object is cast to (PhoneState); declares no methods.
 */
public interface TelephonyInterface {
}
