/*
 * Builds an AddressResponse from a JSON object by reading the optional "ret" and "said" strings
 * and the "addresses" array. Each key is read in its own try block, so a missing or mistyped key
 * leaves only that field at its default while the other fields are still filled.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AddressResponse implements Serializable {
    private static final long serialVersionUID = 4633024769155276202L;

    private String ret = null;
    public String said = null;

    public List<String> addresses = new ArrayList<String>();

    public static AddressResponse fromJson(final JSONObject data) {
        final AddressResponse response = new AddressResponse();

        try {
            response.ret = data.getString("ret");
        } catch (JSONException e) {
        }

        try {
            response.said = data.getString("said");
        } catch (JSONException e) {
        }

        try {
            final JSONArray addresses = data.getJSONArray("addresses");
            int i = 0;
            // org.json's isNull is true both for a null element and for an index past the end.
            // Collection therefore stops at the first null entry or at the end of the array,
            // whichever comes first.
            while (!addresses.isNull(i)) {
                response.addresses.add(addresses.getString(i));
                i++;
            }
        } catch (JSONException e) {
        }

        return response;
    }
}
