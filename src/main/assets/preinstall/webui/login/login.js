// The login pages' link to the app: passport requests go through the DrarinoBrowser bridge, and
// the app answers in onPassportResult(code, status, data), status 20000 meaning success.
var SIGN_UP = 0, SIGN_IN = 1, MODIFY_USER = 4, MODIFY_PWD = 5, SMS_BIND_PHONE = 11, BIND_PHONE = 13;
var STATUS_OK = 20000;
var pending = {};

function field(id) {
    return document.getElementById(id).value;
}

function passport(action, params, done) {
    pending[action] = done;
    DrarinoBrowser.passportRequest(action, JSON.stringify(params));
}

function onPassportResult(code, status, data) {
    var done = pending[code];
    delete pending[code];
    if (status == STATUS_OK) {
        if (done) {
            done(data || {});
        }
    } else {
        DrarinoBrowser.showToastMessage((data && data.message) || ("Request failed: " + status));
    }
}

function showUserInfo() {
    DrarinoBrowser.requestOpenPage("user-info-page", 0);
}
