package apps.mpulse.viewmodel.salesmodel.misc;

/**
 * Sales login reply. The sales login is never called (every role logs in through the GTM login);
 * only the callback type SalesResultCallBack.LoginSuccess names this class.
 */
@SuppressWarnings("unused")
public class LoginModel {
}
