package com.app.foodmandu.model;

import java.io.Serializable;

/**
 * One line of a cart's or order's totals (sub total, delivery charge, rider tip, grand total...).
 * The value is kept as the server's text, which may be a word such as "tbd"; getFormattedValue
 * gives it as a number.
 */
public class ShoppingCartTotals implements Serializable {
    private final int rowId;
    private final String label;
    private String value;
    private final String code;
    private final String description;

    public ShoppingCartTotals(int rowId, String label, String value, String code, String description) {
        this.rowId = rowId;
        this.label = label;
        this.value = value;
        this.code = code;
        this.description = description;
    }

    public int getRowId() {
        return rowId;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * The value as a number, with thousands separators dropped: "1,250.50" gives 1250.5. A value
     * that is not a number (null, "tbd") gives 0.
     */
    public double getFormattedValue() {
        if (value == null) {
            return 0;
        }
        try {
            return Double.parseDouble(value.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
