/*
 * Fixed set of five actions a caller lists when building TapGui.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model;

public enum TreeAction {
	
	Upload,
	Remove,
	
	Xmatch,
	
	Edit,
	Share;

}
