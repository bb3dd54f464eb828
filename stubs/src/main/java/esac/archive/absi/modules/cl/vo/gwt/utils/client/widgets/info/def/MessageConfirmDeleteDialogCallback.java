// Stand-in for the maker's utils library: the answer of a delete confirm dialog; data is the Boolean "force" choice.
package esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.info.def;

public interface MessageConfirmDeleteDialogCallback {
	void onOk(Object data);

	void onCancel(Object data);
}
