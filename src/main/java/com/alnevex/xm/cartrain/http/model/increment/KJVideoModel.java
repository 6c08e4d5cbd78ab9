/*
 * Describes one paid video entry with its id, price, link, title, description, validity and
 * payment status, where isPay turns the integer status into a flag.
 */
package com.alnevex.xm.cartrain.http.model.increment;

import java.io.Serializable;

public class KJVideoModel implements Serializable{
    public String gid;
    public double price;
    public String video_url;
    public String title;
    public String description;
    public int PayStatus;
    public String validdate;
    public String flag;

    /**
     * True only when PayStatus is exactly 1, so 0, 2 or any other value counts as unpaid.
     */
    public boolean isPay() {
        return 1 == PayStatus;
    }
}
