/*
 * Plain field holder with no setters or defaults; every field starts null.
 */
package model;

/**
 * A director or actor of a title. type is "director" or "actor".
 */
public class Person {
    public String name;
    public String type;
    public String photoUrl;
}
