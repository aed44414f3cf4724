package com.app.foodmandu.feature.UniversalSearch;

/**
 * One search suggestion: the text shown and the kind of value it stands for.
 */
public class SuggestionModel {
    private String name;
    private String valueType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }
}
