/* Stand-in for the host platform's form view, written for this project from its callers. */
package kd.bos.form;

import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.events.OperationResult;

public interface IFormView {

    FormShowParameter getFormShowParameter();

    IFormView getParentView();

    IFormView getParentViewNoPlugin();

    IPageCache getPageCache();

    IDataModel getModel();

    <T extends Control> T getControl(String key);

    String getPageId();

    IFormView getView(String pageId);

    void showErrorNotification(String message);

    void showTipNotification(String message);

    void showMessage(String message);

    void showMessage(String message, String detail, MessageTypes type, Map<Integer, String> buttonNames);

    void close();

    void setVisible(Boolean visible, String... keys);

    void setEnable(Boolean enable, String... keys);

    void showForm(FormShowParameter parameter);

    void updateView(String key);

    void returnDataToParent(Object data);

    void sendFormAction(IFormView view);

    OperationResult invokeOperation(String operateKey);

    void addClientCallBack(String name);

    void updateControlMetadata(String key, Map<String, Object> metadata);

    <T> T getService(Class<T> type);

    void addClickListener(String key, ClickListener listener);
}
