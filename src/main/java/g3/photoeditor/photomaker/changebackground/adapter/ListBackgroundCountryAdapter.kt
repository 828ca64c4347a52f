/*
 * Declares an empty class with no members or constructor.
 */
package g3.photoeditor.photomaker.changebackground.adapter

class ListBackgroundCountryAdapter
