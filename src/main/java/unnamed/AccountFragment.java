/*
 * Reuses LoginFragment unchanged except for titleResource, which returns the title_account string
 * id.
 */
package unnamed;

import com.pelvalix.app.R;

/**
 * The account screen that the product chat's registration dialog offers ("Log in"): the login
 * form of LoginFragment under its own title. After the login it returns to the product.
 */
public class AccountFragment extends LoginFragment {

    @Override
    public int titleResource() {
        return R.string.title_account;
    }
}
