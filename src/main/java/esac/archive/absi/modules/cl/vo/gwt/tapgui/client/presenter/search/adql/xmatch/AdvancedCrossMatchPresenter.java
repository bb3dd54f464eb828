/*
 * Drives the two-table cross-match form by wiring each table's "new condition" button, reloading
 * each table's constraint and display panels when the chosen tables change, and resetting the
 * form. Table A and table B go through mirrored code paths, and each path touches only its own
 * view panels and its own id counter. A click on a new-condition button asks the factory for a
 * widget numbered by that table's counter, adds the widget to the view and hooks its remove button
 * back to the view. updateTableData sets both counters back to zero, so widgets created after it
 * are numbered from 0 again.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.adql.xmatch;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.HasClickHandlers;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.TableData;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbColumn;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.form.ColumnsDisplayPanel;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.form.ConditionsPanel;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.conditions.ConditionWidget;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.conditions.ConditionWidgetFactory;

import java.util.List;

public class AdvancedCrossMatchPresenter {
    
    private View view;
    /**
     * Next id given to a new table A condition widget; it grows by one on each creation and is set
     * back to 0 by updateTableData but not by clear.
     */
    private int idCountA;
    private int idCountB;
    /**
     * Passed unchanged to the condition widget factory each time a widget is created.
     */
    private String appid;


    public AdvancedCrossMatchPresenter(String appid, View view) {
        this.appid = appid;
        this.view = view;
        
        this.idCountA = 0;
        this.idCountB = 0;
        
        // Handlers are registered from the constructor, so the view's buttons must already exist
        // when the presenter is built.
        bind();
    }
    
    
    private void bind() {
        // Add new condition button click event handler for Table A
        this.view.getNewConditionButtonA().addClickHandler(new ClickHandler() {            
            @Override
            public void onClick(ClickEvent event) {
                
                // The column list is read from the view at click time, so the widget gets whatever
                // columns table A has at that moment; three clicks in a row give ids 0, 1 and 2.
                final ConditionWidget cw = 
                        ConditionWidgetFactory.getHandler().create(appid, getNextIdA(), 
                                view.getConditionsColumnsA());
                view.addConditionA(cw);
                
                // Add remove button click event handler
                cw.getRemoveButton().addClickHandler(new ClickHandler() {
                    
                    @Override
                    public void onClick(ClickEvent event) {
                        // The handler captures this exact widget through the final local, so each
                        // remove button removes only its own condition.
                        view.removeConditionA(cw);                            
                    }
                });
            }
        });
        
     // Add new condition button click event handler for Table B
        this.view.getNewConditionButtonB().addClickHandler(new ClickHandler() {            
            @Override
            public void onClick(ClickEvent event) {
                
                // Same as table A but with table B's counter and columns, so the two numberings
                // are independent: one click on each side gives id 0 to both widgets.
                final ConditionWidget cw = 
                        ConditionWidgetFactory.getHandler().create(appid, getNextIdB(),
                                view.getConditionsColumnsB());
                view.addConditionB(cw);
                
                // Add remove button click event handler
                cw.getRemoveButton().addClickHandler(new ClickHandler() {
                    
                    @Override
                    public void onClick(ClickEvent event) {
                        view.removeConditionB(cw);                            
                    }
                });
            }
        });

    }
    
    /**
     * Empties the distance text and all four panels; the id counters keep their values.
     */
    public void clear() {
        this.view.setDistance("");
        this.view.getConditionsPanelA().clearConditions();
        this.view.getConditionsPanelB().clearConditions();
        this.view.getColumnsDisplayPanelA().clear();
        this.view.getColumnsDisplayPanelB().clear();
        
    }
    
    /**
     * Loads the column lists of the chosen tables into their panels; a null table name, or a table
     * for which tableData returns null columns, leaves that side's panels as they were, while both
     * counters are reset in every case.
     */
    public void updateTableData(TableData tableData, String tableA, String tableB) {
        // Reset id count
        resetIdA();
        resetIdB();
        
        if (tableA != null) {
            List<DbColumn> newColumns = tableData.getColumnsForTable(tableA);
            if (newColumns != null) {            
                ConditionsPanel conditionsPanel = this.view.getConditionsPanelA();
                // The title is the table name plus a suffix, e.g. table "src" gives "src
                // constraints".
                conditionsPanel.setPanelTitle(tableA + " constraints");
                conditionsPanel.setColumns(newColumns);
                
                ColumnsDisplayPanel columnsDisplayPanel = this.view.getColumnsDisplayPanelA();
                columnsDisplayPanel.setPanelTitle(tableA + " columns to display");
                columnsDisplayPanel.setColumns(newColumns);
                // Called after setColumns so that it acts on the newly loaded column list.
                columnsDisplayPanel.selectAll(false);
            }
        }
        
        if (tableB != null) {
            List<DbColumn> newColumns = tableData.getColumnsForTable(tableB);
            if (newColumns != null) {            
                ConditionsPanel conditionsPanel = this.view.getConditionsPanelB();
                conditionsPanel.setPanelTitle(tableB + " constraints");
                conditionsPanel.setColumns(newColumns);
                
                ColumnsDisplayPanel columnsDisplayPanel = this.view.getColumnsDisplayPanelB();
                columnsDisplayPanel.setPanelTitle(tableB + " columns to display");
                columnsDisplayPanel.setColumns(newColumns);
                columnsDisplayPanel.selectAll(false);
            }
        }
        
    }
    
    
    private int getNextIdA() {
        // Post-increment returns the current value and then advances, so the first id after a
        // reset is 0.
        return this.idCountA++;
    }
    
    private void resetIdA() {
        this.idCountA = 0;
    }
    
    private int getNextIdB() {
        return this.idCountB++;
    }
    
    private void resetIdB() {
        this.idCountB = 0;
    }
    
    /**
     * Operations the presenter needs from the form, with one matching set of methods for table A
     * and one for table B.
     */
    public interface View {
        String getDistance();
        void setDistance(String distance);
        ConditionsPanel getConditionsPanelA();
        ColumnsDisplayPanel getColumnsDisplayPanelA();
        ConditionsPanel getConditionsPanelB();
        ColumnsDisplayPanel getColumnsDisplayPanelB();
        
        void addConditionA(ConditionWidget conditionWidget);
        HasClickHandlers getNewConditionButtonA();
        void removeConditionA(ConditionWidget cw);
        List<DbColumn> getConditionsColumnsA();
        
        void addConditionB(ConditionWidget conditionWidget);
        HasClickHandlers getNewConditionButtonB();
        void removeConditionB(ConditionWidget cw);
        List<DbColumn> getConditionsColumnsB();
        
    }
}
