// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.RecordingDataModel;
import kd.bos.form.control.Control;

/** A screen that records what the code asks of it, so that a run can read it back. */
public class RecordingFormView implements IFormView {
    public final List<String> tips = new ArrayList<>();
    public final List<String> successes = new ArrayList<>();
    public final List<String> openedUrls = new ArrayList<>();
    public final List<FormShowParameter> shownForms = new ArrayList<>();
    public final List<IFormView> sentActions = new ArrayList<>();
    public final Map<String, Boolean> visibility = new HashMap<>();
    public final Map<String, String> pageCache = new HashMap<>();
    public final Map<String, Control> controls = new HashMap<>();
    public final Map<Class<?>, Object> services = new HashMap<>();
    public IDataModel model = new RecordingDataModel();
    public IFormView mainView;
    public FormShowParameter formShowParameter = new FormShowParameter();
    private final String pageId = java.util.UUID.randomUUID().toString();

    public IDataModel getModel() {
        return model;
    }

    public IPageCache getPageCache() {
        return new IPageCache() {
            public String get(String key) {
                return pageCache.get(key);
            }

            public void put(String key, String value) {
                pageCache.put(key, value);
            }

            public void remove(String key) {
                pageCache.remove(key);
            }
        };
    }

    public String getPageId() {
        return pageId;
    }

    public IFormView getMainView() {
        return mainView;
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    public Control getControl(String key) {
        return controls.get(key);
    }

    public Object getService(Class<?> serviceType) {
        return services.get(serviceType);
    }

    public void showTipNotification(String message) {
        tips.add(message);
    }

    public void showSuccessNotification(String message) {
        successes.add(message);
    }

    public void openUrl(String url) {
        openedUrls.add(url);
    }

    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
    }

    public void sendFormAction(IFormView view) {
        sentActions.add(view);
    }

    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            visibility.put(key, visible);
        }
    }
}
