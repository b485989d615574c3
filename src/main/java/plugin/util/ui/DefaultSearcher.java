/*
 * Finds nodes under a top node whose user object matches a query and keeps them in one shared
 * result list. Plain text is a case-insensitive substring test on the leaves. Text shaped like
 * /regex/, optionally prefixed with c or C and suffixed with i, is compiled once into a Pattern
 * that is reused while the same text is passed. Every public variant runs searchNextAt first, then
 * returns a copy of the list, an iterator over it, or its size.
 */
package plugin.util.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import plugin.util.exception.PluginUtilException;

class DefaultSearcher extends AbstractTreeSearcher {
	/**
	 *  コンストラクタ
	 *
	 * @param tree
	 */
	public DefaultSearcher(JTree tree) {
		super(tree);
	}

	private ArrayList<DefaultMutableTreeNode> result;
	private boolean useRegexp = true;
	private long lastTimeMills;
	private String lastText;
	private TreeNode lastTopNode;

	/**
	 * 入力された{@link TextField}の値に従いフィルタリングを実施する。
	 *
	 * @param text フィルタとなる文字列
	 * @return {@link List<DefaultMutableTreeNode>} フィルタ結果リスト
	 */
	public List<DefaultMutableTreeNode> search(String text) throws PluginUtilException {
		return search(text, (TreeNode) tree.getModel().getRoot());
	}

	/**
	 * 入力された{@link TextField}の値に従いフィルタリングを実施する。
	 *
	 * @param text フィルタとなる文字列
	 * @param node フィルタリング親階層
	 * @return {@link List<DefaultMutableTreeNode>} フィルタ結果リスト
	 */
	public List<DefaultMutableTreeNode> search(String text, TreeNode node) throws PluginUtilException {
		searchNextAt(text, node);

		// A copy is returned because the shared list is cleared on the next search that runs
		// again.
		return (List<DefaultMutableTreeNode>) result.clone();
	}

	public Iterator<DefaultMutableTreeNode> searchIterator(String text) throws PluginUtilException {
		return searchIterator(text, (TreeNode) tree.getModel().getRoot());
	}

	public Iterator<DefaultMutableTreeNode> searchIterator(String text, TreeNode node) throws PluginUtilException {
		searchNextAt(text, node);

		// This iterates the shared list itself, so a later search that runs again clears it under
		// the caller.
		return result.iterator();
	}

	public int searchNum(String text) throws PluginUtilException {
		return searchNum(text, (TreeNode) tree.getModel().getRoot());
	}

	public int searchNum(String text, TreeNode node) throws PluginUtilException {
		searchNextAt(text, node);

		return result == null ? -1 : result.size();
	}

	/**
	 * A null text or null node never counts as a change on its own.
	 */
	private boolean needResearch(String text, TreeNode node) {
		// ツリーモデルが変更された。
		if (lastTimeMills < lastChangedTimeMills) {
			return true;
		}

		// 前回と異なるクエリ
		if ( text != null && !text.equals(lastText)) {
			return true;
		}

		// 前回と異なるトップノード
		if (node != null && node != lastTopNode) {
			return true;
		}

		return false;
	}

	/**
	 * フィルタリングの結果を検索結果リストに設定する。
	 *
	 * @param text クエリ
	 * @param node フィルタリング親階層
	 */
	private void searchNextAt(String text, TreeNode node) {
		if (!needResearch(text, node)) {
			return;
		}

		if (result == null) {
			result = new ArrayList<DefaultMutableTreeNode>();
		}
		result.clear();

		// Reset before searching, so a null query leaves no recorded top node and the next call
		// searches again.
		lastTopNode = null;

		if (text == null) {
			// A null query leaves the result empty.
			return;
		}

		try {
			searchNext(text, node);
		} catch (PatternSyntaxException e) {
			// A bad pattern leaves the result empty, because compiling happens before any node is
			// visited. The timestamps below are still updated.
			System.out.println("PatternSyntaxException occured:" + text);
		}

		lastTimeMills = System.currentTimeMillis();
		lastTopNode = node;
	}

	/**
	 * Matches an optional c or C, a slash, any body, a slash and an optional i. For example
	 * "c/ab+/i".
	 */
	final String REGEXP = "^[cC]?\\/.*\\/[i]?$";
	/**
	 * Bit values, tested with masks below.
	 */
	final int REGEXP_PATTERN_COMMAND_DEFAULT = 0x1;
	final int REGEXP_PATTERN_COMMAND_WITH_CATEGORY = 0x2;// 検索結果に親を含む
	final int REGEXP_PATTERN_COMMAND_ONLY_CATEGORY = 0x4;// カテゴリのみ。
	final int REGEXP_PATTERN_FLAG_DEFAULT = 0x1;
	final int REGEXP_PATTERN_FLAG_IGNORE_CASE = 0x2;// 大文字小文字を判定しない

	/**
	 * -1 means no regex has been parsed for the current text.
	 */
	int patternCommand = -1;
	int patternFlg = -1;

	Pattern pattern = null;
	String patternText = null;

	/**
	 * フィルタにより見つかった次の対応ノードを結果リストに追加していく。
	 *
	 * @param text
	 * @param node
	 */
	private void searchNext(String text, TreeNode node) throws PatternSyntaxException {
		if (pattern != null) {
			// The cached pattern is kept only while the same text is passed.
			if (!patternText.equals(text)) {
				// 初期化
				patternCommand = -1;
				patternFlg = -1;
				pattern = null;
				patternText = null;
			}
		}
		if (pattern == null && useRegexp
				&& text.matches(REGEXP)) {
			try {
			// regexp の検索文字列
			patternCommand = REGEXP_PATTERN_COMMAND_DEFAULT;
			patternFlg = REGEXP_PATTERN_FLAG_DEFAULT;
			// The part before the first slash is "" for the default, "c" to also include matching
			// folders, or "C" for folders only.
			String command = text.substring(0, text.indexOf("/"));
			if ("c".equals(command)) {
				patternCommand = REGEXP_PATTERN_COMMAND_WITH_CATEGORY;
			} else if ("C".equals(command)) {
				patternCommand = REGEXP_PATTERN_COMMAND_ONLY_CATEGORY;
			}
			// The part after the last slash is "i" or empty.
			String flg = text.substring(text.lastIndexOf("/") + 1, text.length());
			if ("i".equals(flg)) {
				patternFlg = REGEXP_PATTERN_FLAG_IGNORE_CASE;
			}
			// The body lies between the first slash and the last slash. For "c/ab+/i":
			// indexOf("/") is 1, flg is "i", the end is 7 - 2 = 5, so the body is substring(2,5) =
			// "ab+". The text "//" compiles an empty pattern, which matches every label.
			pattern = (patternFlg & REGEXP_PATTERN_FLAG_IGNORE_CASE) > 0 ? Pattern.compile(text.substring(text.indexOf("/") + 1, (text.length() - (flg.length() + 1))), Pattern.CASE_INSENSITIVE) :Pattern.compile(text.substring(text.indexOf("/") + 1, text.length() -(flg.length() + 1)));
			patternText = text;
			} catch (PatternSyntaxException e) {
				throw e;
			}
		}

		int count = node.getChildCount();
		for (int i = 0; i < count; i++) {
			// Every child must be a DefaultMutableTreeNode, or this cast throws.
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode ) node.getChildAt(i);

			if (childNode.isLeaf()) {
				Object child = childNode.getUserObject();

				// フィルタリング条件に合致している場合、結果に追加
				boolean add = child != null ? true : false;
				if (add) {
					if (pattern == null) {
						// Plain query: the leaf's toString must contain the text, ignoring case.
						add = add && child.toString().toLowerCase().contains(text.toLowerCase());
					} else {
						// REGEXP_PATTERN_COMMAND_WITH_CATEGORY と デフォルトのみ
						if (((REGEXP_PATTERN_COMMAND_WITH_CATEGORY | REGEXP_PATTERN_COMMAND_DEFAULT) & patternCommand) > 0) {
							add = add && pattern.matcher(child.toString()).find();
						} else {
							add = false;
						}
					}
				}
				if (add) {
					result.add(childNode);
				}
			} else {
				// Non-leaf nodes are added only in c or C mode, and before their descendants.
				// Plain text never adds them. The recursion below runs in every mode.
				if (pattern != null
					&& ((REGEXP_PATTERN_COMMAND_WITH_CATEGORY | REGEXP_PATTERN_COMMAND_ONLY_CATEGORY) & patternCommand ) > 0) {
					Object child = childNode.getUserObject();

					// フィルタリング条件に合致している場合、結果に追加
					if (child != null && pattern.matcher(child.toString()).find()) {
						result.add(childNode);
					}
				}
				searchNext(text, childNode);
			}
		}
	}
}
