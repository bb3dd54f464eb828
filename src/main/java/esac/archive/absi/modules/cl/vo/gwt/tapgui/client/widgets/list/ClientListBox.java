package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.list;

import com.google.gwt.user.client.ui.ListBox;

/**
 * ListBox whose id is set directly on its underlying DOM element.
 */
public class ClientListBox extends ListBox implements ListFunctions {

    public ClientListBox() {
        super();
    }

    /**
     * When isMultipleSelect is true, the list allows several items to be selected at once.
     */
    public ClientListBox(boolean isMultipleSelect) {
        super(isMultipleSelect);
    }

    @Override
    public void setId(String id) {
        // Sets the id attribute on the list's DOM element.
        getElement().setId(id);
    }

}
