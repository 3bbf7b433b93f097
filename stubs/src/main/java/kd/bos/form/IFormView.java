// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public interface IFormView {
    IDataModel getModel();

    IPageCache getPageCache();

    String getPageId();

    IFormView getMainView();

    FormShowParameter getFormShowParameter();

    Control getControl(String key);

    Object getService(Class<?> serviceType);

    void showTipNotification(String message);

    void showSuccessNotification(String message);

    void openUrl(String url);

    void showForm(FormShowParameter parameter);

    void sendFormAction(IFormView view);

    void setVisible(Boolean visible, String... keys);
}
