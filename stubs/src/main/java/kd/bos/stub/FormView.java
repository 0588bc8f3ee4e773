/*
 * Part of the plain in-memory stand-in for the host platform, written for this project: a form
 * view, the host's order of events, the delivery of user actions, and what a user would see.
 */
package kd.bos.stub;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicProperty;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.exception.KDBizException;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.ext.form.control.Listbox;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageTypes;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.container.Container;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Html;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.form.control.Search;
import kd.bos.form.control.SegmentedControl;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.EntryGridBindDataEvent;
import kd.bos.form.control.events.EntryGridBindDataListener;
import kd.bos.form.control.events.ListboxClickListener;
import kd.bos.form.control.events.ListboxEvent;
import kd.bos.form.control.events.MobileSearchTextChangeEvent;
import kd.bos.form.control.events.MobileSearchTextChangeListener;
import kd.bos.form.control.events.PullRefreshEvent;
import kd.bos.form.control.events.PullRefreshListener;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.SearchEnterListener;
import kd.bos.form.control.events.SegmentedControlSelectEvent;
import kd.bos.form.control.events.SegmentedControlSelectListener;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClientCallBackEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.events.OperationResult;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.OrgEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.list.MobileSearch;

/**
 * A view of a form that has metadata. open runs the host's order: preOpenForm (a cancel stops
 * the open), initialize, registerListener, afterCreateNewData, beforeBindData, the binding of the
 * grids, afterBindData. After that a model change raises propertyChanged.
 */
public class FormView implements IFormView {

    private static final Map<String, Class<? extends Control>> CONTROL_TYPES = new LinkedHashMap<>();

    static {
        CONTROL_TYPES.put("label", Label.class);
        CONTROL_TYPES.put("html", Html.class);
        CONTROL_TYPES.put("image", Image.class);
        CONTROL_TYPES.put("button", Button.class);
        CONTROL_TYPES.put("container", Container.class);
        CONTROL_TYPES.put("tab", Tab.class);
        CONTROL_TYPES.put("cardentry", CardEntry.class);
        CONTROL_TYPES.put("entrygrid", EntryGrid.class);
        CONTROL_TYPES.put("listbox", Listbox.class);
        CONTROL_TYPES.put("segmented", SegmentedControl.class);
        CONTROL_TYPES.put("custom", CustomControl.class);
        CONTROL_TYPES.put("search", Search.class);
        CONTROL_TYPES.put("mobilesearch", MobileSearch.class);
        CONTROL_TYPES.put("billlist", BillList.class);
        CONTROL_TYPES.put("basedataedit", BasedataEdit.class);
        CONTROL_TYPES.put("orgedit", OrgEdit.class);
    }

    protected final Metadata.Form meta;
    protected final List<IFormPlugin> plugins = new ArrayList<>();
    private final FormShowParameter parameter;
    private final FormView parent;
    private final DataModel model;
    private final PageCache pageCache = new PageCache();
    private final Map<String, Control> controls = new LinkedHashMap<>();
    private final Map<String, List<ClickListener>> clickListeners = new LinkedHashMap<>();

    private final Map<String, Boolean> visible = new TreeMap<>();
    private final TreeSet<String> locked = new TreeSet<>();
    private final List<String> messages = new ArrayList<>();
    private final List<String> notifications = new ArrayList<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final List<FormView> openedViews = new ArrayList<>();
    private final List<String> operations = new ArrayList<>();
    private final List<String> clientCallBacks = new ArrayList<>();
    private final Map<String, Map<String, Object>> controlMetadata = new TreeMap<>();
    private Object returnData;
    private boolean cancelled;
    private boolean closed;

    protected FormView(Metadata.Form meta, FormShowParameter parameter, FormView parent) {
        this.meta = meta;
        this.parameter = parameter;
        this.parent = parent;
        this.model = new DataModel(meta.type, this, meta.entryRows);
        meta.defaults.forEach(model::setValue);
    }

    /** Opens a form by id as the platform would, with no parent view. */
    public static FormView open(String formId, Map<String, Object> customParams) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        parameter.setCustomParams(customParams);
        return open(parameter, null);
    }

    /** The view of the form, cancelled when a plug-in cancelled the open; null when the form has no metadata. */
    public static FormView open(FormShowParameter parameter, FormView parent) {
        Metadata.Form meta = Metadata.form(parameter.getFormId());
        if (meta == null) {
            return null;
        }
        FormView view = meta.list ? new ListView(meta, parameter, parent) : new FormView(meta, parameter, parent);
        view.start();
        return view;
    }

    private void start() {
        for (String pluginClass : meta.plugins) {
            try {
                IFormPlugin plugin = (IFormPlugin) Class.forName(pluginClass).getDeclaredConstructor().newInstance();
                plugin.setView(this);
                plugins.add(plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create plug-in " + pluginClass, e);
            }
        }
        PreOpenFormEventArgs preOpen = new PreOpenFormEventArgs(this, parameter);
        for (IFormPlugin plugin : plugins) {
            plugin.preOpenForm(preOpen);
        }
        if (preOpen.isCancel()) {
            cancelled = true;
            if (preOpen.getCancelMessage() != null) {
                messages.add(preOpen.getCancelMessage());
            }
            return;
        }
        EventObject event = new EventObject(this);
        LoadCustomControlMetasArgs loadMetas = new LoadCustomControlMetasArgs(this);
        for (IFormPlugin plugin : plugins) {
            plugin.loadCustomControlMetas(loadMetas);
        }
        for (Map<String, Object> item : loadMetas.getItems()) {
            controlMetadata.put(String.valueOf(item.get("id")), new TreeMap<>(item));
        }
        plugins.forEach(IFormPlugin::initialize);
        plugins.forEach(plugin -> plugin.registerListener(event));
        plugins.forEach(plugin -> plugin.afterCreateNewData(event));
        plugins.forEach(plugin -> plugin.beforeBindData(event));
        bindData();
        plugins.forEach(plugin -> plugin.afterBindData(event));
        model.setRaiseEvents(true);
        reportTabSelections();
    }

    /** The client selects the tab pages that the plug-ins activated and reports each as a user's selection. */
    private void reportTabSelections() {
        for (Control control : new ArrayList<>(controls.values())) {
            String page = control instanceof Tab ? ((Tab) control).takeActivated() : null;
            if (page != null) {
                selectTab(control.getKey(), page);
            }
        }
    }

    /** Binds the grids that take their rows from a data-bind listener, from their first page. */
    protected void bindData() {
        for (String key : meta.controls.keySet()) {
            Control control = getControl(key);
            if (control instanceof EntryGrid && !((EntryGrid) control).getDataBindListeners().isEmpty()) {
                ((EntryGrid) control).getEntryState().setCurrentPageIndex(1);
                bindGrid((EntryGrid) control);
            }
        }
    }

    /** The grid takes the rows of its current page from its data-bind listeners. */
    private void bindGrid(EntryGrid grid) {
        EntryGridBindDataEvent event = new EntryGridBindDataEvent(grid);
        for (EntryGridBindDataListener listener : grid.getDataBindListeners()) {
            listener.entryGridBindData(event);
        }
        grid.setBoundData(event.getData());
    }

    void firePropertyChanged(DynamicProperty property, int row, DynamicObject target, Object oldValue, Object newValue) {
        PropertyChangedArgs args = new PropertyChangedArgs(property, new ChangeData[]{new ChangeData(row, target, oldValue, newValue)});
        for (IFormPlugin plugin : plugins) {
            plugin.propertyChanged(args);
        }
    }

    // ---- IFormView

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    public IFormView getParentView() {
        return parent;
    }

    @Override
    public IFormView getParentViewNoPlugin() {
        return parent;
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    /**
     * The control of a key that the metadata types; for any other key the plug-ins may supply one
     * in onGetControl. Null when neither knows the key.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        Control control = controls.get(key);
        if (control == null) {
            String type = meta.controls.get(key);
            if (type != null) {
                String[] typeAndPage = type.split(":");
                try {
                    control = CONTROL_TYPES.get(typeAndPage[0]).getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException | NullPointerException e) {
                    throw new IllegalStateException("unknown control type " + type + " of " + key, e);
                }
                if (typeAndPage.length > 1) {
                    // a tab written "tab:page" starts on that page, as the platform shows its first page
                    ((Tab) control).activeTab(typeAndPage[1]);
                    ((Tab) control).takeActivated();
                }
            } else {
                OnGetControlArgs args = new OnGetControlArgs(this, key);
                for (IFormPlugin plugin : plugins) {
                    plugin.onGetControl(args);
                }
                control = args.getControl();
            }
            if (control != null) {
                control.setKey(key);
                control.setView(this);
                controls.put(key, control);
            }
        }
        return (T) control;
    }

    @Override
    public String getPageId() {
        return parameter.getPageId();
    }

    /** A form shown inside this view, the last one shown under that page id; null when there is none. */
    @Override
    public IFormView getView(String pageId) {
        for (int i = openedViews.size() - 1; i >= 0; i--) {
            if (openedViews.get(i).getPageId().equals(pageId)) {
                return openedViews.get(i);
            }
        }
        return null;
    }

    @Override
    public void showErrorNotification(String message) {
        notifications.add("error: " + message);
    }

    @Override
    public void showTipNotification(String message) {
        notifications.add("tip: " + message);
    }

    @Override
    public void showMessage(String message) {
        messages.add(message);
    }

    @Override
    public void showMessage(String message, String detail, MessageTypes type, Map<Integer, String> buttonNames) {
        messages.add(detail == null ? message : message + " " + detail);
    }

    /** Closes the view; the plug-in named in the close callback hears it with the returned data. */
    @Override
    public void close() {
        closed = true;
        CloseCallBack callBack = parameter.getCloseCallBack();
        if (parent != null && callBack != null && callBack.getPlugin() != null) {
            callBack.getPlugin().closedCallBack(new ClosedCallBackEvent(this, callBack.getActionId(), returnData));
        }
    }

    @Override
    public void setVisible(Boolean visibleValue, String... keys) {
        for (String key : keys) {
            visible.put(key, visibleValue);
        }
    }

    /** The visibility last set for a key, null when none was set. */
    public Boolean getVisible(String key) {
        return visible.get(key);
    }

    @Override
    public void setEnable(Boolean enable, String... keys) {
        for (String key : keys) {
            if (Boolean.TRUE.equals(enable)) {
                locked.remove(key);
            } else {
                locked.add(key);
            }
        }
    }

    /**
     * Records the shown form. A form with metadata is opened as this view's child; when a
     * plug-in cancels its open, its messages are shown here instead. A form shown without an app
     * runs in this view's app and checks rights there.
     */
    @Override
    public void showForm(FormShowParameter shown) {
        if (shown.getAppId() == null) {
            shown.setAppId(parameter.getAppId());
        }
        if (shown.getCheckRightAppId() == null) {
            shown.setCheckRightAppId(parameter.getCheckRightAppId() != null ? parameter.getCheckRightAppId() : parameter.getAppId());
        }
        shownForms.add(shown);
        FormView child = open(shown, this);
        if (child != null && child.cancelled) {
            messages.addAll(child.messages);
        } else if (child != null) {
            openedViews.add(child);
        }
    }

    @Override
    public void updateView(String key) {
        Control control = getControl(key);
        if (control instanceof EntryGrid && !((EntryGrid) control).getDataBindListeners().isEmpty()) {
            bindGrid((EntryGrid) control);
        }
    }

    @Override
    public void returnDataToParent(Object data) {
        this.returnData = data;
    }

    /** The client is this process, so a view's changes need no sending. */
    @Override
    public void sendFormAction(IFormView view) {
    }

    /**
     * Raises beforeDoOperation, which may cancel, then does the operation and raises
     * afterDoOperation with its result. refresh binds the grids and lists again.
     */
    @Override
    public OperationResult invokeOperation(String operateKey) {
        operations.add(operateKey);
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(new AbstractOperate(operateKey));
        for (IFormPlugin plugin : plugins) {
            plugin.beforeDoOperation(before);
        }
        if (before.isCancel()) {
            return new OperationResult(false);
        }
        if ("refresh".equals(operateKey)) {
            bindData();
        }
        OperationResult result = new OperationResult(true);
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(this, operateKey, result);
        try {
            for (IFormPlugin plugin : plugins) {
                plugin.afterDoOperation(after);
            }
        } catch (KDBizException e) {
            // the platform stops the request and shows the business exception's message
            messages.add(e.getMessage());
        }
        reportTabSelections();
        return result;
    }

    @Override
    public void addClientCallBack(String name) {
        clientCallBacks.add(name);
    }

    @Override
    public void updateControlMetadata(String key, Map<String, Object> metadata) {
        controlMetadata.computeIfAbsent(key, k -> new TreeMap<>()).putAll(metadata);
    }

    @Override
    public <T> T getService(Class<T> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no service " + type.getName(), e);
        }
    }

    @Override
    public void addClickListener(String key, ClickListener listener) {
        clickListeners.computeIfAbsent(key, k -> new ArrayList<>()).add(listener);
    }

    // ---- user actions

    /** A click on a control: a button first raises beforeClick, which may cancel the click. */
    public void click(String key) {
        Control control = getControl(key);
        if (control == null) {
            control = new Control();
            control.setKey(key);
            control.setView(this);
        }
        List<ClickListener> listeners = new ArrayList<>(clickListeners.getOrDefault(key, new ArrayList<>()));
        if (control instanceof Button) {
            BeforeClickEvent before = new BeforeClickEvent(control);
            for (ClickListener listener : listeners) {
                listener.beforeClick(before);
            }
            if (before.isCancel()) {
                return;
            }
        }
        for (ClickListener listener : listeners) {
            listener.click(new EventObject(control));
        }
    }

    /** A click on a control inside a card of an entry makes that card the current row first. */
    public void clickInRow(String entryKey, int row, String key) {
        model.setEntryCurrentRowIndex(entryKey, row);
        click(key);
    }

    public void entryRowClick(String entryKey, int row) {
        rowClick(entryKey, row, false);
    }

    public void entryRowDoubleClick(String entryKey, int row) {
        rowClick(entryKey, row, true);
    }

    /** A click on a link inside a card makes its row the entry's current row first. */
    public void entryHyperLinkClick(String entryKey, int row, String fieldName) {
        model.setEntryCurrentRowIndex(entryKey, row);
        CardEntry cardEntry = getControl(entryKey);
        for (HyperLinkClickListener listener : cardEntry.getHyperClickListeners()) {
            listener.hyperLinkClick(new HyperLinkClickEvent(cardEntry, fieldName, row));
        }
    }

    /** A click on a card makes its row the entry's current row first. */
    private void rowClick(String entryKey, int row, boolean doubleClick) {
        model.setEntryCurrentRowIndex(entryKey, row);
        CardEntry cardEntry = getControl(entryKey);
        for (RowClickEventListener listener : cardEntry.getRowClickListeners()) {
            if (doubleClick) {
                listener.entryRowDoubleClick(new RowClickEvent(cardEntry, row));
            } else {
                listener.entryRowClick(new RowClickEvent(cardEntry, row));
            }
        }
    }

    public void selectTab(String tabKey, String pageKey) {
        Tab tab = getControl(tabKey);
        tab.activeTab(pageKey);
        tab.takeActivated();
        for (TabSelectListener listener : tab.getTabSelectListeners()) {
            listener.tabSelected(new TabSelectEvent(tab, pageKey));
        }
    }

    public void searchEnter(String key, String text) {
        Search search = getControl(key);
        for (SearchEnterListener listener : search.getEnterListeners()) {
            listener.search(new SearchEnterEvent(search, text));
        }
    }

    /** A scroll of a grid to another page, which it takes from its data-bind listeners. */
    public void showGridPage(String key, int page) {
        EntryGrid grid = getControl(key);
        grid.getEntryState().setCurrentPageIndex(page);
        bindGrid(grid);
    }

    public void pullRefresh(String key) {
        CardEntry cardEntry = getControl(key);
        for (PullRefreshListener listener : cardEntry.getPullRefreshListeners()) {
            listener.pullRefesh(new PullRefreshEvent(cardEntry));
        }
    }

    public void listboxClick(String key, String itemId) {
        Listbox listbox = getControl(key);
        listbox.activeItem(itemId);
        for (ListboxClickListener listener : listbox.getClickListeners()) {
            listener.listboxClick(new ListboxEvent(listbox, itemId));
        }
    }

    public void segmentSelect(String key, String segmentKey) {
        SegmentedControl segmented = getControl(key);
        segmented.setActiveSegment(segmentKey);
        for (SegmentedControlSelectListener listener : segmented.getSelectListeners()) {
            listener.segmentedControlSelected(new SegmentedControlSelectEvent(segmented, segmentKey));
        }
    }

    public void mobileSearchTextChange(String key, String text) {
        MobileSearch search = getControl(key);
        search.setText(text);
        for (MobileSearchTextChangeListener listener : search.getTextChangeListeners()) {
            listener.click(new MobileSearchTextChangeEvent(search, text));
        }
    }

    /**
     * F7 on a basedata field: the lookup list of the field's entity opens unless a listener cancels
     * it; a listener may change or replace its show parameter.
     */
    public void f7(String fieldKey) {
        BasedataEdit edit = getControl(fieldKey);
        ListShowParameter lookUp = new ListShowParameter();
        lookUp.setFormId("bos_listf7");
        lookUp.setBillFormId(model.getDataEntityType().getProperty(fieldKey).getRefEntity());
        lookUp.setLookUp(true);
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(edit, -1, lookUp);
        for (BeforeF7SelectListener listener : edit.getBeforeF7SelectListeners()) {
            listener.beforeF7Select(event);
        }
        if (!event.isCancel()) {
            showForm(event.getFormShowParameter());
        }
    }

    /** An event that a custom control's client code sends. */
    public void customEvent(String key, String eventName, String eventArgs) {
        CustomEventArgs args = new CustomEventArgs(getControl(key), key, eventName, eventArgs);
        for (IFormPlugin plugin : plugins) {
            plugin.customEvent(args);
        }
    }

    /** The client calls back a name that a plug-in added with addClientCallBack. */
    public void clientCallBack(String name) {
        ClientCallBackEvent event = new ClientCallBackEvent(this, name);
        for (IFormPlugin plugin : plugins) {
            plugin.clientCallBack(event);
        }
    }

    // ---- what the view records

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isClosed() {
        return closed;
    }

    public List<String> getMessages() {
        return messages;
    }

    public List<String> getNotifications() {
        return notifications;
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    public List<FormView> getOpenedViews() {
        return openedViews;
    }

    public List<String> getClientCallBacks() {
        return clientCallBacks;
    }

    /** Prints what a user would see of this view and of the forms shown inside it. */
    public void print(PrintStream out) {
        out.println("form " + meta.id + (cancelled ? " (cancelled)" : "") + (closed ? " (closed)" : ""));
        printIfAny(out, "visible", visible);
        printIfAny(out, "locked", locked);
        for (Map.Entry<String, Control> control : controls.entrySet()) {
            if (control.getValue().getShown() != null) {
                out.println("  " + control.getKey() + ": " + control.getValue().getShown());
            }
        }
        printIfAny(out, "values", model.getDataEntity());
        printIfAny(out, "page cache", pageCache);
        printIfAny(out, "control metadata", controlMetadata);
        printIfAny(out, "messages", messages);
        printIfAny(out, "notifications", notifications);
        for (FormShowParameter shown : shownForms) {
            out.println("  shows form " + shown.getFormId() + " " + shown.getCustomParams());
        }
        printIfAny(out, "operations", operations);
        printIfAny(out, "client callbacks", clientCallBacks);
        printIfAny(out, "returns", returnData);
        for (FormView opened : openedViews) {
            opened.print(out);
        }
    }

    protected static void printIfAny(PrintStream out, String title, Object value) {
        String text = value == null ? "" : value.toString();
        if (!text.isEmpty() && !"{}".equals(text) && !"[]".equals(text)) {
            out.println("  " + title + ": " + text);
        }
    }
}
