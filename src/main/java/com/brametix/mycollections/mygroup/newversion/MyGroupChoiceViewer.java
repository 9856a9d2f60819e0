/*
 * Declares an empty class with no fields or methods.
 */
package com.brametix.mycollections.mygroup.newversion;

public class MyGroupChoiceViewer  {

}
