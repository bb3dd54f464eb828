package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.list;

import com.google.gwt.event.dom.client.HasChangeHandlers;

/**
 * List box operations used by client code, independent of the ListBox widget class.
 */
public interface ListFunctions extends HasChangeHandlers {

    public int getSelectedIndex();

    public void setSelectedIndex(int index);

    public String getItemText(int index);

    public void clear();

    /**
     * The two strings follow ListBox.addItem, which takes the item text and then its value.
     */
    public void addItem(String item, String value);

    public void setId(String id);

}
