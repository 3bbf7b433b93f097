// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.image.dto;

public class ImageStatusSynMessage {
    private String billId;
    private String billType;
    private String imageState;

    public ImageStatusSynMessage(String billId, String billType, String imageState) {
        this.billId = billId;
        this.billType = billType;
        this.imageState = imageState;
    }

    public String getBillId() {
        return billId;
    }

    public String getBillType() {
        return billType;
    }

    public String getImageState() {
        return imageState;
    }
}
