package plugin.util.data;

/**
 * 結果データインターフェース.
 *
 */
public interface ResultDataInterface {

}
