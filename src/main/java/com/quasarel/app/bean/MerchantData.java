package com.quasarel.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of the merchant list; page is the token for the next page.
 */
public class MerchantData implements Serializable {
    /**
     * A token, not a page number; keep it exactly as the server sent it.
     */
    public String page;
    public ArrayList<MerchantItem> dataList;
}
