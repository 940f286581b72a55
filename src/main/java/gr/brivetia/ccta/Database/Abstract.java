/*
 * Holds one presentation id paired with its description text as a mutable record; the constructor
 * sets both, and setters can replace either without any checks.
 */
package gr.brivetia.ccta.Database;

public class Abstract {

    String presentationId;
    String presentationDesc;


    public Abstract(String presentationId, String presentationDesc) {
        this.presentationId = presentationId;
        this.presentationDesc = presentationDesc;


    }


    public String getPresentationId() {
        return presentationId;
    }

    public String getPresentationDesc() {
        return presentationDesc;
    }


    public void setPresentationId(String presentationId) {
        this.presentationId = presentationId;
    }

    public void setPresentationDesc(String presentationDesc) {
        this.presentationDesc = presentationDesc;
    }
}
