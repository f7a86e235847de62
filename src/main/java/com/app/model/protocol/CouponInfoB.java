/*
 * Plain holder for a prompt's title, content, highlighted content, four button labels and three
 * URLs; it has no logic.
 */
package com.app.model.protocol;

public class CouponInfoB{
    public String to_set_button;

    public String later_button;

    public String content_highlight;

    public String buy_button;

    public String comment_button;

    public String content;

    public String to_set_url;

    public String redirect_url;

    public String comment_url;

    public String title;
}
