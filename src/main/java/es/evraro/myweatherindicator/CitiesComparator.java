/*
 * Sorts cities by ascending order value; for example, orders 2 and 5 give -3.
 */
package es.evraro.myweatherindicator;

import java.util.Comparator;

public class CitiesComparator implements Comparator<City> {

    @Override
    public int compare(City lhs, City rhs) {
        return lhs.get_order() - rhs.get_order();
    }
}
