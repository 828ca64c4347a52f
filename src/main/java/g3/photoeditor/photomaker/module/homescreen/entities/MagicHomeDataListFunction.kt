/*
 * Cell data: parent function, title and cover link, all empty by default.
 */
package g3.photoeditor.photomaker.module.homescreen.entities

/** One cell of a list row. */
class MagicHomeDataListFunction {
    var functionParent: String = ""
    var titleFunction: String = ""
    var linkList: String = ""
}
