/*
 * Presenter type bound to BankFragment that adds nothing beyond BaseFragmentP.
 */
package ocr.receipt

import com.garvorix.max_library.bank_receipt.BankFragment
import com.garvorix.max_library.base.BaseFragmentP

class BankFragmentPresenter : BaseFragmentP<BankFragment>() {
}
