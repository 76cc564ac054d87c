// Stand-in for Android's Geocoder service: a Robolectric shadow of android.location.Geocoder,
// used only by the tests and the start command (listed under shadows= in robolectric.properties).
// getFromLocationName resolves a place name against the same cities.csv as StandInServer.
package standin;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class ShadowGeocoder {

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    /** Cities whose name equals or starts with locationName, ignoring case, in file order. */
    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        if (locationName == null) throw new IllegalArgumentException("locationName == null");
        List<Address> found = new ArrayList<Address>();
        String wanted = locationName.trim().toLowerCase(Locale.ROOT);
        if (wanted.isEmpty()) return found;
        for (String[] c : StandInServer.cities()) {
            if (found.size() >= maxResults) break;
            if (!c[StandInServer.NAME].toLowerCase(Locale.ROOT).startsWith(wanted)) continue;
            Address a = new Address(Locale.getDefault());
            a.setFeatureName(c[StandInServer.NAME]);
            a.setLocality(c[StandInServer.NAME]);
            a.setAdminArea(c[StandInServer.STATE]);
            a.setCountryName(c[StandInServer.COUNTRY]);
            a.setLatitude(Double.parseDouble(c[StandInServer.LAT]));
            a.setLongitude(Double.parseDouble(c[StandInServer.LON]));
            found.add(a);
        }
        return found;
    }
}
