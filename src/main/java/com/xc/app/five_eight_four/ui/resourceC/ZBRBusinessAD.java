/*
 * Holds the audit-list reply that RCSearch parses with Gson: a state code and a list of
 * ZBRBDetails rows. Each row carries the donor, staff and referrer names, the amount as text, a
 * numeric recordId and a photo path. Gson fills the fields by name, so the field names have to
 * match the JSON keys shown in the sample comment.
 */
package com.xc.app.five_eight_four.ui.resourceC;

import java.util.List;

public class ZBRBusinessAD {

    /**
     * state : 0
     * details : [{"donateName":"额额额呃呃呃呃","jobName":"字段","payMoney":"2334","introduceName":"sdfdf","recordId":5,"photoPath":"SF"}]
     */

    private int state;
    /**
     * Left null when the reply has no details; RCSearch then substitutes an empty list.
     */
    private List<ZBRBDetails> details;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<ZBRBDetails> getDetails() {
        return details;
    }

    public void setDetails(List<ZBRBDetails> details) {
        this.details = details;
    }


    /**
     * One row of the list; its getters feed SelectAdapter's bind step and the audit buttons.
     */
    public class ZBRBDetails {

        /**
         * donateName : 额额额呃呃呃呃
         * jobName : 字段
         * payMoney : 2334
         * introduceName : sdfdf
         * recordId : 5
         * photoPath : SF
         */

        private String donateName;
        private String jobName;
        /**
         * Kept as text and placed into the row's HTML exactly as received, with no parsing or
         * formatting.
         */
        private String payMoney;
        private String introduceName;
        /**
         * An int here; the audit buttons widen it to long for addRecordIds, and the detail screen
         * receives it as an int extra.
         */
        private int recordId;
        private String photoPath;

        public String getDonateName() {
            return donateName;
        }

        public void setDonateName(String donateName) {
            this.donateName = donateName;
        }

        public String getJobName() {
            return jobName;
        }

        public void setJobName(String jobName) {
            this.jobName = jobName;
        }

        public String getPayMoney() {
            return payMoney;
        }

        public String getIntroduceName() {
            return introduceName;
        }

        public void setIntroduceName(String introduceName) {
            this.introduceName = introduceName;
        }

        public void setPayMoney(String payMoney) {
            this.payMoney = payMoney;
        }

        public String getPhotoPath() {
            return photoPath;
        }

        public void setPhotoPath(String photoPath) {
            this.photoPath = photoPath;
        }

        public int getRecordId() {
            return recordId;
        }

        public void setRecordId(int recordId) {
            this.recordId = recordId;
        }
    }
}
