/*
 * Tree node that carries the CellDesigner model frame it refers to, so the frame's current
 * position among the main window's open models can be looked up on demand.
 */
package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.ui.ext;

import java.util.List;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBModelFrame;

import plugin.util.ui.AbstractTreeNode;

/**
 * ノードデータにSBModelFrame保持をかねること
 * 
 * 
 */
public class CdModelTreeNode extends AbstractTreeNode {

    private static final long serialVersionUID = -3472138723647234871L;

    private SBModelFrame modelFrame;

    /**
     * コンストラクタ
     */
    public CdModelTreeNode(SBModelFrame modelFrame) {
        super();
        this.modelFrame = modelFrame;
    }

    /**
     * コンストラクタ
     */
    public CdModelTreeNode(SBModelFrame modelFrame, Object userObject, boolean allowsChildren) {
        super(userObject, allowsChildren);
        this.modelFrame = modelFrame;
    }

    /**
     * コンストラクタ
     */
    public CdModelTreeNode(SBModelFrame modelFrame, Object userObject) {
        super(userObject);
        this.modelFrame = modelFrame;
    }

    /**
     * 現在のモデルインデックスを取得
     * 
     * 
     * @return モデルインデックス、見つからなければ-1
     */
    public int getModelIndex() {
        // The index is searched on each call by identity (==) in the main window's current model
        // list, so it follows the frame as other models are added or removed; a frame no longer in
        // the list yields -1.
        List<SBModelFrame> modelList = MainWindow.getLastInstance().getModels();
        int modelIndex = -1;
        for (int i = 0; i < modelList.size(); i++) {
            if (modelList.get(i) == modelFrame) {
                modelIndex = i;
                break;
            }
        }
        return modelIndex;
    }

    /**
     * modelFrameを取得します。
     * 
     * @return modelFrame
     */
    public SBModelFrame getModelFrame() {
        return modelFrame;
    }

    /**
     * modelFrameを設定します。
     * 
     * @param modelFrame
     *            modelFrame
     */
    public void setModelFrame(SBModelFrame modelFrame) {
        // Replacing the frame changes the index that getModelIndex reports.
        this.modelFrame = modelFrame;
    }

}
