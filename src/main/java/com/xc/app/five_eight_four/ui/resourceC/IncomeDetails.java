/*
 * Data holder that Gson fills from the income list response in IncomeDetailsActivity. It carries a
 * status code, a total earnings string and a list of per-transaction records. The activity puts
 * the total into its header, hands the list to its adapter, and passes a tapped record's detailId
 * to the detail screen.
 */
package com.xc.app.five_eight_four.ui.resourceC;

import java.util.ArrayList;
import java.util.List;

public class IncomeDetails {

    /**
     * Status code from the response; IncomeDetailsActivity does not read it.
     */
    private int state;
    /**
     * Total earnings, kept as a string and shown after a currency sign in the list header.
     */
    private String sumEarnings;
    public List<detail> details = new ArrayList<>();

    public List<detail> getDetails() {
        return details;
    }

    public void setDetails(List<detail> details) {
        this.details = details;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getSumEarnings() {
        return sumEarnings;
    }

    public void setSumEarnings(String sumEarnings) {
        this.sumEarnings = sumEarnings;
    }


    /**
     * One income record. Its detailId becomes the "detailId" extra for IncomeDetailsDActivity when
     * its row is tapped, and the other strings fill that row.
     */
    public class detail {

        private long detailId;
        private String donateName;
        private String jobName;
        private String photoPath;
        private String introduceName;
        private String gainMoney;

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

        public String getPhotoPath() {
            return photoPath;
        }

        public void setPhotoPath(String photoPath) {
            this.photoPath = photoPath;
        }

        public String getIntroduceName() {
            return introduceName;
        }

        public void setIntroduceName(String introduceName) {
            this.introduceName = introduceName;
        }

        public String getGainMoney() {
            return gainMoney;
        }

        public void setGainMoney(String gainMoney) {
            this.gainMoney = gainMoney;
        }

        public long getDetailId() {
            return detailId;
        }

        public void setDetailId(long detailId) {
            this.detailId = detailId;
        }
    }
}
