// Stand-in for the maker's ADQL editor: a plain text area for the query.
package esavo.cl.adqleditor.client;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.TextArea;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.TableData;

public class EsavoAdqlEditor extends Composite {

	private final TextArea textArea = new TextArea();
	private TableData tableData;

	public EsavoAdqlEditor(String baseId) {
		textArea.getElement().setId(baseId + "adqlEditorTextArea");
		textArea.setSize("100%", "100%");
		Style style = textArea.getElement().getStyle();
		style.setProperty("boxSizing", "border-box");
		style.setProperty("resize", "none");
		style.setProperty("fontFamily", "monospace");
		SimplePanel panel = new SimplePanel(textArea);
		panel.setSize("100%", "100%");
		initWidget(panel);
	}

	public String getValue() {
		return textArea.getValue();
	}

	public void setValue(String value) {
		textArea.setValue(value);
	}

	/** Nothing to redraw for a text area. */
	public void refresh() {
	}

	/** The tables and columns the query can use (kept for the editor's completion). */
	public void setAdqlTableDataSorce(TableData tableData) {
		this.tableData = tableData;
	}
}
