package com.lantazo.utils.localization.dataModel;

import java.io.Serializable;

/**
 * A language the app can be shown in: its ISO code (sent to the server as lngISO) and the name
 * shown to the user.
 */
public class LanguageDTO implements Serializable {

    private final String isoName;
    private final String showableName;

    public LanguageDTO(String isoName, String showableName) {
        this.isoName = isoName;
        this.showableName = showableName;
    }

    public String getIsoName() {
        return isoName;
    }

    public String getShowableName() {
        return showableName;
    }
}
