/*
 * Runs a cross-match dialog. It fills two table pick-lists from the loaded TAP schema data and
 * proposes an output table name from the two selections. Submit does not validate at once: it asks
 * TablesLoaderChecker to load the chosen tables, and the checker's callback runs the validation.
 * For the simple form, validation requires two distinct tables, a radius in [0.1,3.0], a valid
 * output name and Ra/Dec columns on both tables. A valid form becomes an async job URL handed to
 * JobPresenter. The advanced form only shows a not-implemented message. Both list change handlers
 * and tableDataLoaded go through updateConditions, which resets the two sub-presenters.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.adql;

import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.http.client.Request;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.TableData;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbColumn;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbSchema;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbTable;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.Utils;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.TapURLBuilder;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.TapUtils;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.adql.xmatch.AdvancedCrossMatchPresenter;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.adql.xmatch.SimpleCrossMatchPresenter;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.TablesLoaderChecker;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.adql.xmatch.AdvancedCrossMatchFunctions;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.adql.xmatch.SimpleCrossMatchFunctions;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.list.ListFunctions;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.progress.ProgressBar;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.textbox.TextBoxFunctions;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.info.MessageDialogHandlerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CrossMatchPresenter implements TableData.TableDataListener,TablesLoaderChecker.TablesLoaderCheckerHandler {

	/**
	 * getSelectedForm is compared only against SIMPLE_FORM; any other value is handled as the
	 * advanced form by both doValidateForm and doSubmitForm.
	 */
	public interface View {
		public final static int SIMPLE_FORM   = 0;
		public final static int ADVANCED_FORM = 1;
		public int getSelectedForm();
		public HasClickHandlers getSubmitButton();
		public HasClickHandlers getCancelButton();
		public void hide();
		public ListFunctions getTableAList();
		public ListFunctions getTableBList();
		public SimpleCrossMatchFunctions getSimpleCrossMatchPanel();
		public AdvancedCrossMatchFunctions getAdvancedCrossMatchPanel();
		public TextBoxFunctions getXMatchTable();
		public void enableSubmitButton(boolean enable);
		public void setProgressBarVisible(boolean visible);
		public ProgressBar getProgressBar();
		public void setProgressLabel(String text);
		public String getRadius();
	}

	private View view;
	private TableData tableData;
	private SimpleCrossMatchPresenter simpleCrossMatchPresenter;
	private AdvancedCrossMatchPresenter advancedCrossMatchPresenter;
	/**
	 * Cancelled by the Cancel handler when it is non-null.
	 */
	private Request currentOnGoingRequest;
	private JobPresenter jobPresenter;
	private TablesLoaderChecker tablesLoaderChecker;

	private String tapContext;
	private String appVersion;

	public CrossMatchPresenter(
			String tapContext,
			String appVersion,
			String appid,
			JobPresenter jobPresenter,
			View view,
			TableData tableData) {
		this.tapContext     = tapContext;
		this.appVersion     = appVersion;
		this.jobPresenter   = jobPresenter;
		this.view           = view;
		this.tableData      = tableData;
		// Passing this as the handler routes the checker's tablesLoadedCheckerReady callback back
		// into this presenter.
		this.tablesLoaderChecker = new TablesLoaderChecker(this, tableData);

		// The panels returned by the view are cast to the sub-presenters' View types, so they must
		// implement those interfaces or construction fails with a ClassCastException.
		this.simpleCrossMatchPresenter = new SimpleCrossMatchPresenter(
				(SimpleCrossMatchPresenter.View) view.getSimpleCrossMatchPanel());
		this.advancedCrossMatchPresenter = new AdvancedCrossMatchPresenter(appid,
				(AdvancedCrossMatchPresenter.View) view.getAdvancedCrossMatchPanel());
		// Binding comes last so that both sub-presenters exist before any change handler can call
		// updateConditions, which uses them.
		bind();
	}

	private void bind() {
		// Submit only starts loading the selected tables; validation and submission happen later,
		// in tablesLoadedCheckerReady.
		this.view.getSubmitButton().addClickHandler(
				new ClickHandler() {
					@Override
					public void onClick(ClickEvent event) {
						startXmatch();
					}
				}
				);
		this.view.getCancelButton().addClickHandler(
				new ClickHandler() {
					@Override
					public void onClick(ClickEvent event) {
						if (currentOnGoingRequest != null) {
							// Any exception from cancel is swallowed so that the dialog still
							// closes.
							try {
								currentOnGoingRequest.cancel();
							} catch (Exception e) {
								// Do nothing.
							}
						}
						CrossMatchPresenter.this.view.enableSubmitButton(true);
						CrossMatchPresenter.this.view.hide();
					}
				}
				);
		this.view.getTableAList().addChangeHandler(
				new ChangeHandler() {
					@Override
					public void onChange(ChangeEvent event) {
						updateConditions();
					}
				}
				);
		this.view.getTableBList().addChangeHandler(
				new ChangeHandler() {
					@Override
					public void onChange(ChangeEvent event) {
						updateConditions();
					}
				}
				);
	}

	/**
	 * The list holds one or two names. For example, A = B = "s.t" gives [s.t], so the checker is
	 * not asked for the same table twice. The simple validation still rejects that pair
	 * afterwards. rawData is passed as null and comes back unused.
	 */
	private void startXmatch() {
		final List<String> selectedTables = new ArrayList<String>();
		final String tableA = this.view.getTableAList().getItemText(this.view.getTableAList().getSelectedIndex());
		final String tableB = this.view.getTableBList().getItemText(this.view.getTableBList().getSelectedIndex());
		selectedTables.add(tableA);
		if (!tableA.equals(tableB)) {
			selectedTables.add(tableB);
		}

		this.tablesLoaderChecker.loadTables(selectedTables, null);
	}

	@Override
	public void tablesLoadedCheckerReady(List<String> loadedTables, Object rawData) {
		if (this.doValidateForm()) {
			this.doSubmitForm();
			this.view.enableSubmitButton(true);
			this.view.hide();
		}
	}

	private boolean doValidateForm() {
		final int selectedForm = this.view.getSelectedForm();
		if (selectedForm == View.SIMPLE_FORM) {
			return this.validateSimpleForm();
		} else {
			return this.validateAdvancedForm();
		}
	}

	private boolean validateSimpleForm() {
		final String tableA = this.view.getTableAList().getItemText(this.view.getTableAList().getSelectedIndex());
		final String tableB = this.view.getTableBList().getItemText(this.view.getTableBList().getSelectedIndex());
		// 1) Check that the two tables are different:
		if (tableA.equals(tableB)) {
			MessageDialogHandlerFactory.getGenericMessageHandler().showSmallMessage(
					"Error: wrong tables",
					"You cannot select the same table twice");
			return false;
		}
		// 2) Check radius value:
		final String radius = this.view.getRadius();
		double dRadius = 0.0;
		try {
			// Double.parseDouble throws NullPointerException for a null string, so a null radius
			// from the view is reported the same way as unparsable text.
			dRadius = Double.parseDouble(radius);
		} catch(NumberFormatException nfe) {
			MessageDialogHandlerFactory.getGenericMessageHandler().showSmallMessage(
					"Error: wrong radius",
					"Invalid double value: " + radius);
			return false;
		} catch (NullPointerException npe) {
			MessageDialogHandlerFactory.getGenericMessageHandler().showSmallMessage(
					"Error: wrong radius",
					"Invalid double value: " + radius);
			return false;			
		}
		// Both ends are allowed: 0.1 and 3.0 pass, while 0.09, 3.01 or NaN fail.
		if (!(dRadius >= 0.1 && dRadius <= 3.0)) {
			MessageDialogHandlerFactory.getGenericMessageHandler().showSmallMessage(
					"Error: wrong radius",
					"Invalid value: " + radius + ". Allowed range is [0.1,3.0]");
			return false;
		}

		//3) Check output table name:
		final String outputTableName = this.view.getXMatchTable().getText();
		if (!isValidOutputTableName(outputTableName)) {
			return false;
		}

		//4) Check if Ra/Dec are available in table A:
		if (!this.isRaDecAvailable(tableA)) {
			return false;
		}
		//5) Check if Ra/Dec are available in table B:
		if (!this.isRaDecAvailable(tableB)) {
			return false;
		}
		//6) Success! return TRUE
		return true;
	}

	/**
	 * Null and blank names are rejected with separate messages. Anything else is checked in
	 * trimmed, lower-case form: "  MyXM " is checked as "myxm", the same normalization that
	 * doSubmitSimpleForm applies before sending.
	 */
	private boolean isValidOutputTableName(String outputTableName) {
		if (outputTableName == null) {
			MessageDialogHandlerFactory.getGenericMessageHandler().showSmallMessage(
					"Error: Cross-match output table name cannot be null."
					);
			return false;
		}
		if (outputTableName.trim().equals("")) {
			MessageDialogHandlerFactory.getGenericMessageHandler().showSmallMessage(
					"Error: Cross-match output table name cannot be empty."
					);
			return false;
		}
		String out = outputTableName.trim().toLowerCase();
		boolean isValidTableName = TapUtils.checkXMatchTableName(out);
		if (!isValidTableName) {
			MessageDialogHandlerFactory.getGenericMessageHandler().showSmallMessage(
					"Error: wrong cross-match output table name."
					+ "<br/><br/>Table names must contain alphanumeric or underscore ('_') characters only: [a-zA-Z0-9_]."
					+ "<br/><br/>A table name cannot start with underscore ('_') character neither."
					);
			return false;
		}
		return true;
	}

	/**
	 * Reads the columns from tableData, so it relies on the checker having loaded this table
	 * first.
	 */
	private boolean isRaDecAvailable(String table) {
		final List<DbColumn> columns = this.tableData.getColumnsForTable(table);
		if (!Utils.isRaDecFound(columns)) {
			MessageDialogHandlerFactory.getGenericMessageHandler().showSmallMessage(
					"Error: no Ra/Dec found",
					"Table " + table + " does not provide Ra/Dec information."
					+ "<br/><br/>They are required in order to create the cross-match table."
					+ "<br/><br/>You must edit the table and add Ra/Dec flags."
					);
			return false;
		}
		return true;
	}

	/**
	 * This always returns false, so tablesLoadedCheckerReady never submits while the advanced form
	 * is selected.
	 */
	private boolean validateAdvancedForm() {
		MessageDialogHandlerFactory.getGenericMessageHandler().showSmallMessage(
				"Not implemented.",
				"Advanced Crossmatch functionality is not implemented yet");
		return false;
	}

	/**
	 * An unselected list (index below 0) leaves its name null. String concatenation turns null
	 * into the text "null", so with no selection the proposed name is "xmatch_null_null".
	 * Selecting "public.gaia" and "user_x.cat" proposes "xmatch_gaia_cat".
	 */
	private void updateConditions() {
		// Clear all old conditions:
		this.simpleCrossMatchPresenter.clear();
		this.advancedCrossMatchPresenter.clear();

		// Update all New Conditions:
		String tableA = null;
		String tableB = null;

		ListFunctions list = this.view.getTableAList();
		int index = list.getSelectedIndex();
		if (index >= 0) {
			tableA = list.getItemText(index);
			list.setSelectedIndex(index);
		}
		list = this.view.getTableBList();
		index = list.getSelectedIndex();
		if (index >= 0) {
			tableB = list.getItemText(index);
			list.setSelectedIndex(index);
		}
		final TextBoxFunctions xmatchTable = this.view.getXMatchTable();
		xmatchTable.setText(
				"xmatch_" + getTableNameOnly(tableA) + "_" + getTableNameOnly(tableB)
				);
		// The advanced sub-presenter receives the full qualified names, even when they are null.
		this.advancedCrossMatchPresenter.updateTableData(this.tableData, tableA, tableB);
	}

	@Override
	public void tableDataLoaded() {
		final ListFunctions tableA = this.view.getTableAList();
		final ListFunctions tableB = this.view.getTableBList();

		tableA.clear();
		tableB.clear();

		Map<String, List<DbSchema>> allSchemas = this.tableData.getDbSchemas();

		if (allSchemas != null) {
			for (List<DbSchema> schemas : allSchemas.values()) {
				if (schemas != null) {
					for (DbSchema dbSchema : schemas) {
						for (DbTable dbTable : dbSchema.getTables()) {
							tableA.addItem(dbTable.getQualifiedName(), dbTable.getQualifiedName());
							tableB.addItem(dbTable.getQualifiedName(), dbTable.getQualifiedName());
						}
					}
				}
			}
		}
		this.updateConditions();
	}

	/**
	 * Keeps the text after the last dot: "a.b.c" gives "c", "t" stays "t", and null stays null.
	 */
	private String getTableNameOnly(String name) {
		if (name == null) {
			return null;
		}
		int p = name.lastIndexOf('.');
		if (p >= 0) {
			return name.substring(p + 1);
		} else {
			return name;
		}
	}

	private void doSubmitForm() {
		final int selectedForm = this.view.getSelectedForm();
		if (selectedForm == View.SIMPLE_FORM) {
			this.doSubmitSimpleForm();
		} else {
			this.doSubmitAdvancedForm();
		}
	}

	private void doSubmitSimpleForm() {
		// 1) Launch async query with corresponding params
		final String tableA = this.view.getTableAList().getItemText(this.view.getTableAList().getSelectedIndex());
		final String tableB = this.view.getTableBList().getItemText(this.view.getTableBList().getSelectedIndex());
		final String radius = this.view.getRadius();
		// The trimmed, lower-case name is written back into the text box, so the box shows exactly
		// what is submitted.
		String tableXMatch = this.view.getXMatchTable().getText();
		tableXMatch = tableXMatch.trim().toLowerCase();
		this.view.getXMatchTable().setText(tableXMatch);
		// Get username to set xmatch catalog schema to userSchema.tableXMatch
		final String userSchema = TapUtils.getUserSchema();		
		// The radius is sent as the text the user typed; validateSimpleForm has already checked
		// that it parses into the allowed range.
		final String url = TapURLBuilder.buildAsyncXMatchRequestSimple(
				this.tapContext, tableXMatch, tableA, tableB, radius, userSchema, this.appVersion);
		this.jobPresenter.doSubmitAsyncJob(url);
	}

	/**
	 * The boolean result is ignored by doSubmitForm.
	 */
	private boolean doSubmitAdvancedForm() {
		// Only the simple form is supported for now.
		MessageDialogHandlerFactory.getGenericMessageHandler().showSmallMessage(
				"Not implemented.",
				"Advanced Crossmatch functionality is not implemented yet");
		return false;
	}
}
