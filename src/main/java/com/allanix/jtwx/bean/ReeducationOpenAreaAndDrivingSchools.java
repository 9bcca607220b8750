/*
 * Pairs a ReeducationOpenArea with a list of OpenAreasWithOptionDrivingSchoolsTO entries in one
 * serializable bean; the fields are public and also exposed through plain accessors.
 */
package com.allanix.jtwx.bean;

import java.io.Serializable;
import java.util.List;

public class ReeducationOpenAreaAndDrivingSchools implements Serializable {

    public ReeducationOpenArea reeducationOpenArea;//继续教育开放地区
    public List<OpenAreasWithOptionDrivingSchoolsTO> areasWithOptionDrivingSchoolsList;//开放地区及可选的驾校

    public ReeducationOpenArea getReeducationOpenArea() {
        return reeducationOpenArea;
    }

    public void setReeducationOpenArea(ReeducationOpenArea reeducationOpenArea) {
        this.reeducationOpenArea = reeducationOpenArea;
    }

    public List<OpenAreasWithOptionDrivingSchoolsTO> getAreasWithOptionDrivingSchoolsList() {
        return areasWithOptionDrivingSchoolsList;
    }

    /**
     * Stores the given list reference without copying, so later changes made by the caller show up
     * here; null is accepted.
     */
    public void setAreasWithOptionDrivingSchoolsList(List<OpenAreasWithOptionDrivingSchoolsTO> areasWithOptionDrivingSchoolsList) {
        this.areasWithOptionDrivingSchoolsList = areasWithOptionDrivingSchoolsList;
    }
}
