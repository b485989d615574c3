/*
 * Provides a text field that starts out showing a guide string as its text and removes it the
 * first time the user presses a key or clicks while the field is enabled. The guide is removed
 * only while the text still equals the guide exactly, so input the user has typed is never wiped.
 * showGuide puts the guide text back, for example after the field has been emptied.
 */
package plugin.util.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.text.Document;

import plugin.util.ui.component.basic.BasicTextField;

public class SearchTextField extends BasicTextField {
    private static final long serialVersionUID = -472167726898729126L;
    /**
     * Kept so the current text can be compared with it before clearing.
     */
    private final String guide;

    /**
     * <code>SearchTextField</code> の新しいインスタンスを構築します。
     *
     * @param guide ガイド文字列
     */
    public SearchTextField(String guide) {
        super(guide);
        this.guide = guide;
        init();
    }

    /**
     * @param guide ガイド文字列
     * @param columns テキストフィールドのカラム数
     *
     */
    public SearchTextField(String guide, int columns) {
        super(guide, columns);
        this.guide = guide;
        init();
    }

    /**
     * <code>SearchTextField</code> の新しいインスタンスを構築します。
     *
     * @param doc 表示するドキュメント
     * @param guide ガイド文字列
     * @param columns テキストフィールドのカラム数
     */
    public SearchTextField(Document doc, String guide, int columns) {
        super(doc, guide, columns);
        this.guide = guide;
        init();
    }

    private void init() {
        this.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // The source is this field; while it is disabled, key presses leave the guide in
                // place.
                JComponent comp = (JComponent) e.getSource();
                if (!comp.isEnabled()) {
                    return;
                }
                // keyPressed arrives before the character is inserted, so the guide is cleared
                // first and the typed character then goes into an empty field.
                hiddenGuide();
            }
        });

        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                JComponent comp = (JComponent) e.getSource();
                if (!comp.isEnabled()) {
                    return;
                }
                hiddenGuide();
            }
        });
    }

    /**
     * Guideを非表示にします。
     */
    private void hiddenGuide() {
        // With guide "Search", the text "Search" is cleared, while "Searchx" stays. A null or
        // empty guide never clears anything.
        if (guide != null && guide.length() != 0 && guide.equals(getText())) {
            super.setText(null);
        }
    }

    /**
     * Guideを表示します。
     */
    public void showGuide() {
        // This replaces whatever text the field holds, including anything the user typed.
        super.setText(guide);
    }
}
