/*
 * An emoticon entry holding only its name, read through getName.
 */
package app.core.emoticon;

public class EmoticonDTO {
    private String name;
    public String getName() { return name; }
}
