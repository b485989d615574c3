/*
 * Signals a merge failure through the plugin exception type and can carry the name of the model
 * involved. Each constructor passes its message and cause on to the superclass. Only the
 * three-argument constructor also records the model name, which otherwise stays null until
 * setModelName() is called.
 */
package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge;

import plugin.common.exception.CellDesignerPluginException;

public class MergeException extends CellDesignerPluginException {

    /**
     * serialVersion UID
     */
    private static final long serialVersionUID = -9200397410356217626L;
    private String modelName;

    public MergeException() {
        super();
    }

    public MergeException(String message, Throwable cause) {
        super(message, cause);
    }

    public MergeException(String modelName, String message, Throwable cause) {
        super(message, cause);
        this.modelName=modelName;
    }

    public MergeException(String message) {
        super(message);
    }

    public MergeException(Throwable cause) {
        super(cause);
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }
}
