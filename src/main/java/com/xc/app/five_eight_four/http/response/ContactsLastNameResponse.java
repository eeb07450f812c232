/*
 * Mutable wrapper that DataParser fills with a list of Contacts; with no status field, a null or
 * empty list is the only sign of no matches.
 */
package com.xc.app.five_eight_four.http.response;

import com.xc.app.five_eight_four.http.parser.DataParser;
import com.xc.app.five_eight_four.ui.entity.Contacts;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * 与用户同姓的通讯录联系人
 */
@HttpResponse(parser = DataParser.class)
public class ContactsLastNameResponse {

    private List<Contacts> result;

    public List<Contacts> getResult() {
        return result;
    }

    public void setResult(List<Contacts> result) {
        this.result = result;
    }
}
