/*
 * Sorts a list in place by the value a named public no-argument method returns, found by
 * reflection on each element. Return types String, boolean/Boolean, int/Integer and double/Double
 * are compared. isDesc is fixed at construction and is false with the no-argument constructor; it
 * flips the direction. Errors and other return types make a pair compare equal.
 */
package com.app.foodmandu.util;

import androidx.annotation.Nullable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CustomSort<T> {

    private boolean isDesc;

    public CustomSort(boolean isDesc) {
        this.isDesc = isDesc;
    }

    public CustomSort() {
    }


    /**
     * Each comparison looks up and calls methodName on both elements, so a missing method leaves
     * the list order unchanged.
     */
    public void sortBy(List<T> contactPersonArrayList, final String methodName) {

        Collections.sort(contactPersonArrayList, new Comparator<T>() {
            @Override
            public int compare(T lhs, T rhs) {
                try {
                    return compareAll(lhs, rhs, methodName);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                return 0;
            }
        });

    }

    /**
     * methodName2 breaks ties left by methodName1. For example, sorting by a rating and then by a
     * name orders equal ratings by name.
     */
    public void sortBy(List<T> listItem, final String methodName1, final String methodName2) {

        Collections.sort(listItem, new Comparator<T>() {
            @Override
            public int compare(T o1, T o2) {
                try {
                    Integer compare = compareAll(o1, o2, methodName1);
                    if (compare != null && compare == 0) {
                        compare = compareAll(o1, o2, methodName2);
                    }
                    return compare;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }
        });

    }

    // Compares the values returned by the named no-argument getter on both objects.
    @Nullable
    private Integer compareAll(T lhs, T rhs, String methodName) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        try {
            Method mlhs = lhs.getClass().getMethod(methodName);
            Method mrhs = rhs.getClass().getMethod(methodName);
            // The comparison kind is chosen by the declared return type of the method on lhs.
            // Strings compare by String.compareTo, which is case-sensitive: "B" sorts before "a".
            // A null string fails in toString, is caught, and the pair compares as 0.
            if (mlhs.getGenericReturnType() == String.class) {
                String sneedName = mlhs.invoke(lhs).toString();
                String sNeedName2 = mrhs.invoke(rhs).toString();
                if (!isDesc) {
                    return sneedName.compareTo(sNeedName2);
                } else {
                    return sNeedName2.compareTo(sneedName);
                }
            } else if (mlhs.getGenericReturnType() == boolean.class || mlhs.getGenericReturnType() == Boolean.class) {
                // Without isDesc, true sorts first. For example, lhs true and rhs false give 0 - 1
                // = -1, so lhs comes first.
                int state = ((boolean) mlhs.invoke(lhs) ? 1 : 0);
                int state2 = ((boolean) mrhs.invoke(rhs) ? 1 : 0);
                if (!isDesc) {
                    return state2 - state;

                } else {
                    return state - state2;
                }
            } else if (mlhs.getGenericReturnType() == int.class || mlhs.getGenericReturnType() == Integer.class) {
                int sneedName = (int) mlhs.invoke(lhs);
                int sNeedName2 = (int) mlhs.invoke(rhs);
                if (!isDesc) {
                    return sneedName - sNeedName2;
                } else {
                    return sNeedName2 - sneedName;
                }
            } else if (mlhs.getGenericReturnType() == double.class || mlhs.getGenericReturnType() == Double.class) {
                double sneedName = (double) mlhs.invoke(lhs);
                double sNeedName2 = (double) mlhs.invoke(rhs);
                if (!isDesc) {
                    // Double.compare gives a total order, including NaN and -0.0, which plain
                    // subtraction would not.
                    return Double.compare(sneedName, sNeedName2);
                } else {
                    return Double.compare(sNeedName2, sneedName);
                }
            }
        } catch (Exception e) {
            // Failures are printed and the method falls through to 0.
            e.printStackTrace();
        }

        // Unmatched return types also land here, so those elements keep their input order under
        // the stable sort.
        return 0;
    }

}
