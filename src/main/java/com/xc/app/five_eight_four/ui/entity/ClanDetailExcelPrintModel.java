/*
 * Holds the settings for printing a clan's detail sheet as one mutable bean: callers fill it
 * through setters and read it back through getters, and nothing here checks, parses or links the
 * values. Apart from the Integer pageSize, every setting is a String, so font sizes and margins
 * stay text and flags are string values rather than booleans. Fields start from fixed defaults,
 * mostly "0" for flags and empty strings for text, so a fresh instance can be read without setting
 * everything first.
 */
package com.xc.app.five_eight_four.ui.entity;

public class ClanDetailExcelPrintModel {
    /**
     * A boxed Integer with no initializer, so it stays null until set; unboxing it into an int
     * before setPageSize has been called throws a NullPointerException.
     */
    private Integer pageSize;//每行数量
    /**
     * Has no initializer, so it starts as null rather than an empty string; code reading it must
     * handle null.
     */
    private String wordPie; // 文本横/直
    /**
     * Flag fields such as this one hold text, so a check must compare the string with equals; ==
     * on a String built at run time, such as one parsed from input, can be false even when the
     * characters match the literal "0".
     */
    private String endShiXi="0"; // 是否结束字辈
    private String spectrumName="";// 族谱名称
    private String branchName="";// 房名称
    /**
     * Also null by default, unlike spectrumName and branchName just above, which start as empty
     * strings.
     */
    private String printUserName;// 打印人姓名
    private String printShiXi="0";// 是否打印字辈
    private String isShowHeader="0";// 是否显示字头
    private String rightWireHeader="";//右侧字头
    private String rightDataHeader=""; //右侧配字
    private String headerFont="";//字头字体
    /**
     * Font sizes are stored as text with an empty default, so any numeric use needs parsing by the
     * caller, and parsing the default, as in Integer.parseInt(""), throws NumberFormatException.
     */
    private String headerFontSize="";
    /**
     * Font settings come in groups of face, size and an overstriking flag defaulting to "0",
     * repeated for header, father, name, explain and shiXi; wire and additionExplain have only
     * face and size.
     */
    private String headerOverstriking="0";
    private String fatherFont=""; // 配字字体
    private String fatherFontSize="";
    private String fatherOverstriking="0";
    private String isPrintWire="0";// 打印线
    private String wireFont="";
    private String wireFontSize="";
    /**
     * Margins, like font sizes, are kept as unparsed text with an empty default, and no unit is
     * attached to them here.
     */
    private String marginTop="";
    private String marginBottom="";
    private String isDoubleBorder="0";// 双打线
    private String pageFontSize="";// 页码尺寸
    private String nameFont="";//姓名字体
    private String nameFontSize="";
    private String nameOverstriking="0";
    private String explainFont="";//说明字体
    private String explainFontSize="";
    private String explainOverstriking="0";
    private String shiXiFont="";//字辈
    private String shiXiFontSize="";
    private String shiXiOverstriking="0";
    private String paperType="";//纸张大小
    private String additionExplainFont="";//补充说明字体
    private String additionExplainFontSize="";
    /**
     * The only flag defaulting to "1" instead of "0", so on a fresh instance it reads differently
     * from every other flag.
     */
    private String isPrintGirl="1";// 显示女名
    /**
     * Defaults to a single space rather than an empty string, so isEmpty() on a fresh instance
     * returns false while trim().isEmpty() returns true.
     */
    private String printStyleId = " "; // 样式id
    private String isRetract="0";

    public String getWordPie() {
        return wordPie;
    }

    public void setWordPie(String wordPie) {
        this.wordPie = wordPie;
    }

    public String getFatherFont() {
        return fatherFont;
    }

    public void setFatherFont(String fatherFont) {
        this.fatherFont = fatherFont;
    }

    public String getFatherFontSize() {
        return fatherFontSize;
    }

    public void setFatherFontSize(String fatherFontSize) {
        this.fatherFontSize = fatherFontSize;
    }

    public String getFatherOverstriking() {
        return fatherOverstriking;
    }

    public void setFatherOverstriking(String fatherOverstriking) {
        this.fatherOverstriking = fatherOverstriking;
    }

    /**
     * Both this method and setgetPrintStyleId assign the same printStyleId field, so whichever is
     * called last decides the stored value.
     */
    public void setPrintStyleId(String printStyleId) {
        this.printStyleId = printStyleId;
    }


    public String getIsRetract() {
        return isRetract;
    }

    public void setIsRetract(String isRetract) {
        this.isRetract = isRetract;
    }

    public String getPrintStyleId() {
        return printStyleId;
    }

    /**
     * Stores into printStyleId exactly as setPrintStyleId does; under JavaBeans naming only
     * setPrintStyleId pairs with getPrintStyleId as the property's setter.
     */
    public void setgetPrintStyleId(String printStyleId) {
        this.printStyleId = printStyleId;
    }

    public String getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(String marginBottom) {
        this.marginBottom = marginBottom;
    }

    public String getSpectrumName() {
        return spectrumName;
    }

    public void setSpectrumName(String spectrumName) {
        this.spectrumName = spectrumName;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getPrintUserName() {
        return printUserName;
    }

    public void setPrintUserName(String printUserName) {
        this.printUserName = printUserName;
    }

    public String getEndShiXi() {
        return endShiXi;
    }

    public void setEndShiXi(String endShiXi) {
        this.endShiXi = endShiXi;
    }

    public String getPrintShiXi() {
        return printShiXi;
    }

    public void setPrintShiXi(String printShiXi) {
        this.printShiXi = printShiXi;
    }

    public String getIsShowHeader() {
        return isShowHeader;
    }

    public void setIsShowHeader(String isShowHeader) {
        this.isShowHeader = isShowHeader;
    }

    public String getRightWireHeader() {
        return rightWireHeader;
    }

    public void setRightWireHeader(String rightWireHeader) {
        this.rightWireHeader = rightWireHeader;
    }

    public String getRightDataHeader() {
        return rightDataHeader;
    }

    public void setRightDataHeader(String rightDataHeader) {
        this.rightDataHeader = rightDataHeader;
    }

    public String getHeaderFont() {
        return headerFont;
    }

    public void setHeaderFont(String headerFont) {
        this.headerFont = headerFont;
    }

    public String getHeaderFontSize() {
        return headerFontSize;
    }

    public void setHeaderFontSize(String headerFontSize) {
        this.headerFontSize = headerFontSize;
    }

    public String getHeaderOverstriking() {
        return headerOverstriking;
    }

    public void setHeaderOverstriking(String headerOverstriking) {
        this.headerOverstriking = headerOverstriking;
    }

    public String getIsPrintWire() {
        return isPrintWire;
    }

    public void setIsPrintWire(String isPrintWire) {
        this.isPrintWire = isPrintWire;
    }

    public String getWireFont() {
        return wireFont;
    }

    public void setWireFont(String wireFont) {
        this.wireFont = wireFont;
    }

    public String getWireFontSize() {
        return wireFontSize;
    }

    public void setWireFontSize(String wireFontSize) {
        this.wireFontSize = wireFontSize;
    }

    public String getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(String marginTop) {
        this.marginTop = marginTop;
    }

    public String getIsDoubleBorder() {
        return isDoubleBorder;
    }

    public void setIsDoubleBorder(String isDoubleBorder) {
        this.isDoubleBorder = isDoubleBorder;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    /**
     * Accepts null, which returns the field to its unset state so getPageSize yields null again.
     */
    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public String getPageFontSize() {
        return pageFontSize;
    }

    public void setPageFontSize(String pageFontSize) {
        this.pageFontSize = pageFontSize;
    }

    public String getNameFont() {
        return nameFont;
    }

    public void setNameFont(String nameFont) {
        this.nameFont = nameFont;
    }

    public String getNameFontSize() {
        return nameFontSize;
    }

    public void setNameFontSize(String nameFontSize) {
        this.nameFontSize = nameFontSize;
    }

    public String getNameOverstriking() {
        return nameOverstriking;
    }

    public void setNameOverstriking(String nameOverstriking) {
        this.nameOverstriking = nameOverstriking;
    }

    public String getExplainFont() {
        return explainFont;
    }

    public void setExplainFont(String explainFont) {
        this.explainFont = explainFont;
    }

    public String getExplainFontSize() {
        return explainFontSize;
    }

    public void setExplainFontSize(String explainFontSize) {
        this.explainFontSize = explainFontSize;
    }

    public String getExplainOverstriking() {
        return explainOverstriking;
    }

    public void setExplainOverstriking(String explainOverstriking) {
        this.explainOverstriking = explainOverstriking;
    }

    public String getShiXiFont() {
        return shiXiFont;
    }

    public void setShiXiFont(String shiXiFont) {
        this.shiXiFont = shiXiFont;
    }

    public String getShiXiFontSize() {
        return shiXiFontSize;
    }

    public void setShiXiFontSize(String shiXiFontSize) {
        this.shiXiFontSize = shiXiFontSize;
    }

    public String getShiXiOverstriking() {
        return shiXiOverstriking;
    }

    public void setShiXiOverstriking(String shiXiOverstriking) {
        this.shiXiOverstriking = shiXiOverstriking;
    }

    public String getPaperType() {
        return paperType;
    }

    public void setPaperType(String paperType) {
        this.paperType = paperType;
    }

    public String getAdditionExplainFont() {
        return additionExplainFont;
    }

    public void setAdditionExplainFont(String additionExplainFont) {
        this.additionExplainFont = additionExplainFont;
    }

    public String getAdditionExplainFontSize() {
        return additionExplainFontSize;
    }

    public void setAdditionExplainFontSize(String additionExplainFontSize) {
        this.additionExplainFontSize = additionExplainFontSize;
    }

    public String getIsPrintGirl() {
        return isPrintGirl;
    }

    public void setIsPrintGirl(String isPrintGirl) {
        this.isPrintGirl = isPrintGirl;
    }
}
