// Stand-in for BasePopup's QuickPopupBuilder (razerdp.basepopup): not the library itself. The app
// only declares a field of this type and never builds one, so the stand-in is empty.
package razerdp.basepopup;

/**
 * 快速弹窗构建器（此处只作字段类型）
 */
public class QuickPopupBuilder {
}
