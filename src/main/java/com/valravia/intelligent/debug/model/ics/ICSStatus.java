package com.valravia.intelligent.debug.model.ics;

import java.io.Serializable;

/**
 * Serializable bean for one status pair reported by the mainframe: an ability keyword and its
 * current value, both kept as text, so callers parse any numbers.
 */
public class ICSStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ability;
    private String value;

    public String getAbility() {
        return ability;
    }

    public void setAbility(String ability) {
        this.ability = ability;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
