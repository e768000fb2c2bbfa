package net.sytador.common.jsonentity;

/**
 * A link picked in the camera screen, handed back as JSON; the keys are the field names.
 */
public class LinkUploadResultData {
    public String link_url;
    public String link_thumb;
    public String link_title;
    public String link_domain;
}
