/*
 * Declares an empty public class with no fields or methods.
 */
package cn.quasarel.showay.activity.commonactivity;

public class Text {

}
