package com.valravia.intelligent.debug.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable bean for one third-party vendor, with an id, a display name and a vendor key. The
 * nested TpdVendorList is the cloud reply that carries a list of them.
 */
public class TpdVendor implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String vendorName;
    /**
     * vendor is the key text, and vendorName is the text shown for it.
     */
    private String vendor;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    /**
     * Reply wrapper: BaseModel's code and message plus the vendor list, which is null until set.
     */
    public static class TpdVendorList extends BaseModel implements Serializable {

        private static final long serialVersionUID = 1L;

        private List<TpdVendor> tpdVendorList;

        public List<TpdVendor> getTpdVendorList() {
            return tpdVendorList;
        }

        public void setTpdVendorList(List<TpdVendor> tpdVendorList) {
            this.tpdVendorList = tpdVendorList;
        }
    }
}
