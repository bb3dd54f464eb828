/*
 * Declares no members; DialogCrossMatch implements it and AdqlSearchPanel returns that dialog
 * through it.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.adql;

public interface DialogCrossMatchFunctions {

}
