package plugin.util.data;

/**
 * データコマンドビルダーインターフェース.
 * <p>
 * create,read,update,deleteといった永続化におけるCRUDコマンドを生成する場合に利用用途が考えられます.
 * 例：ＣＳＶ、ＲＤ、ＯＢＪ、ＸＭＬ
 * </p> 
 *
 */
public interface DataCommandBuilder {

}
