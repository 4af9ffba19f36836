/*
 * Runs under Robolectric without the Device harness and checks the two layers beneath the
 * communication service: the CipherFactory/DecipherFactory pair keyed with the service's own
 * passphrase and key bytes, and JsonHelper.parseReply turning one reply string into a list of
 * typed parts. The private fields are read by reflection through field. encrypt and decrypt pair
 * each factory call with release, so a round trip that runs twice goes through ciphers that were
 * already handed back. parseReply must reject input that is not JSON or has no top-level command
 * object.
 */
package com.telrato.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.telrato.android.service.TelratoCommunicationService;
import com.telrato.data.ReEngagement;
import com.telrato.data.ReplyBannerProfile;
import com.telrato.data.Search;
import com.telrato.data.TargetingNameList;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import unnamed.AddressResponse;
import unnamed.BpidInfo;
import unnamed.Cipher;
import unnamed.CipherFactory;
import unnamed.DecipherFactory;
import unnamed.JsonHelper;
import unnamed.ScreenSettings;
import unnamed.ZonePriorityConfig;

/** What the server channel rests on: the request/response cipher and the parsing of a reply. */
@RunWith(RobolectricTestRunner.class)
public class ServerChannelTest {

    @Test
    public void cipherRoundTripsAndAWrongKeyFails() throws Exception {
        // passphrase is an instance field, so a fresh service is built to read it; keyBytes is
        // static and read with a null target.
        String passphrase = (String) field(TelratoCommunicationService.class, "passphrase").get(new TelratoCommunicationService());
        byte[] keyBytes = (byte[]) field(TelratoCommunicationService.class, "keyBytes").get(null);
        byte[] plain = "{\"command\":{\"search\":{\"phone\":\"+4930123456\"}}}".getBytes(StandardCharsets.UTF_8);
        // Two fixed 16-byte IVs, 0..15 and 100..115, so the second encryption of the same
        // plaintext must give other bytes.
        byte[] iv = new byte[16];
        byte[] iv2 = new byte[16];
        for (int i = 0; i < 16; i++) {
            iv[i] = (byte) i;
            iv2[i] = (byte) (100 + i);
        }

        final byte[] sealed = encrypt(passphrase, keyBytes, iv, plain);
        // The sealed bytes must differ from the plaintext.
        assertFalse(Arrays.equals(plain, sealed));
        assertArrayEquals(plain, decrypt(passphrase, keyBytes, iv, sealed));
        // the released ciphers are used again, with the new IV
        byte[] sealed2 = encrypt(passphrase, keyBytes, iv2, plain);
        assertFalse(Arrays.equals(sealed, sealed2));
        assertArrayEquals(plain, decrypt(passphrase, keyBytes, iv2, sealed2));

        // A passphrase with one more character or other key bytes must make decrypt throw a
        // GeneralSecurityException, not return bytes.
        assertThrows(GeneralSecurityException.class, () -> decrypt(passphrase + "x", keyBytes, iv, sealed));
        assertThrows(GeneralSecurityException.class, () -> decrypt(passphrase, "OTHER_SALT".getBytes(), iv, sealed));
    }

    @Test
    public void eachReplyPartGivesItsObject() throws Exception {
        // Holds one of each part kind inside "command"; the banner object alone yields three
        // parts.
        String reply = "{\"command\":{"
                + "\"config\":{\"delay\":0,\"guid\":\"g-1\",\"mode\":\"1\",\"sstid\":3},"
                + "\"search\":{\"ret\":0,\"items\":[{\"id\":\"e-1\",\"name\":\"City Taxi\",\"business\":true,"
                + "\"phones\":[{\"number\":\"+4940555000\",\"type\":\"business\"}]}]},"
                + "\"screen\":{\"spid\":\"sp-1\",\"screen\":[{\"name\":\"wic\",\"active\":true}]},"
                + "\"screen_priority\":[{\"clid\":\"c-2\",\"sstid\":4,\"spid\":\"sp-2\",\"screen\":[]}],"
                + "\"address\":{\"ret\":\"0\",\"said\":\"sa-1\",\"addresses\":[\"http://127.0.0.1:1\"]},"
                + "\"targeting-namelist\":[{\"name\":\"food\",\"version\":\"1\",\"type\":\"name\",\"data\":[\"*pizza*\"]}],"
                + "\"re-engagement\":{\"reid\":\"re-1\",\"list\":[{\"id\":\"r-1\",\"name\":\"promo\",\"type\":\"static-text\",\"text\":\"Hi\"}]},"
                + "\"banner\":{\"bpid\":\"bp-1\",\"zones\":[{\"zone\":\"redial_not_in_phonebook_business_bottom\","
                + "\"priorityList\":[\"dfp-main\"]}],\"profiles\":[{\"name\":\"dfp-main\",\"type\":\"client\","
                + "\"provider\":\"dfp\",\"data\":{\"adunitid\":\"/1/b\"}}]}}}";

        ArrayList<Object> parts = JsonHelper.parseReply(reply);

        // The test expects exactly this order of runtime classes: the config part as a HashMap,
        // and banner as BpidInfo, ZonePriorityConfig and ReplyBannerProfile at the end.
        assertEquals(Arrays.asList(HashMap.class, Search.class, ScreenSettings.class, JsonHelper.ClidScreenSettings.class,
                AddressResponse.class, TargetingNameList.class, ReEngagement.class, BpidInfo.class,
                ZonePriorityConfig.class, ReplyBannerProfile.class), classes(parts));
        HashMap<?, ?> config = (HashMap<?, ?>) parts.get(0);
        assertEquals("g-1", config.get("guid"));
        // Config values come back as strings: the number 3 of sstid reads "3".
        assertEquals("3", config.get("sstid"));
        assertEquals("City Taxi", Search.getFirstItem((Search) parts.get(1)).name);
        // The screen list turns into flags keyed by name, so the active wic entry gives true.
        assertTrue(((ScreenSettings) parts.get(2)).toJson().getBoolean("wic"));
        assertEquals("c-2", ((JsonHelper.ClidScreenSettings) parts.get(3)).clid);
        // The screen_priority entry keeps its clid and its sstid as an int, 4.
        assertEquals(4, ((JsonHelper.ClidScreenSettings) parts.get(3)).sstid);
        assertEquals(Arrays.asList("http://127.0.0.1:1"), ((AddressResponse) parts.get(4)).addresses);
        // reid becomes listId and the text of the list entry becomes message.
        assertEquals("re-1", ((ReEngagement) parts.get(6)).listId);
        assertEquals("Hi", ((ReEngagement) parts.get(6)).message);
        assertEquals("dfp", ((ReplyBannerProfile) parts.get(9)).getProvider());
        assertEquals("/1/b", ((ReplyBannerProfile) parts.get(9)).getProfileData().get("adunitid"));
    }

    @Test
    public void malformedReplyThrows() {
        // Cut-off JSON, input that is not JSON, and an object without a command key must all throw
        // JSONException.
        assertThrows(JSONException.class, () -> JsonHelper.parseReply("{\"command\":{\"config\":"));
        assertThrows(JSONException.class, () -> JsonHelper.parseReply("<body>"));
        assertThrows(JSONException.class, () -> JsonHelper.parseReply("{\"config\":{}}"));
    }

    private static byte[] encrypt(String passphrase, byte[] keyBytes, byte[] iv, byte[] data) throws Exception {
        Cipher cipher = CipherFactory.createEncryptor(passphrase, keyBytes, iv);
        byte[] out = cipher.doFinal(data);
        CipherFactory.release(cipher);
        return out;
    }

    /**
     * The finally block releases the cipher even when doFinal throws, as in the wrong-key cases.
     */
    private static byte[] decrypt(String passphrase, byte[] keyBytes, byte[] iv, byte[] data) throws Exception {
        Cipher cipher = DecipherFactory.createDecryptor(passphrase, keyBytes, iv);
        try {
            return cipher.doFinal(data);
        } finally {
            DecipherFactory.release(cipher);
        }
    }

    /**
     * Collects runtime classes, so a config part counts as HashMap, not as Map.
     */
    private static List<Class<?>> classes(List<Object> parts) {
        List<Class<?>> out = new ArrayList<Class<?>>();
        for (Object o : parts) out.add(o.getClass());
        return out;
    }

    /**
     * setAccessible is needed because both fields read are private.
     */
    private static Field field(Class<?> cls, String name) throws NoSuchFieldException {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
