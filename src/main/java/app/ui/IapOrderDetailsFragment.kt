/*
 * Shows in-app purchase order details in a fragment whose title bar back button goes through
 * handleLeftButton. The order data comes from the activity-scoped MyOrdersViewModel, not from the
 * BookmarkViewModel3 that the base class builds. Each orderDetails value is passed to the callable
 * returned by androidx.room.e(this, 13).
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBinding
import app.repository.BaseRepository
import app.valnofen.android.R
import app.valnofen.android.databinding.FragmentIapOrderDetailsBinding
import app.valnofen.android.network.ApiInterface
import app.repository.MyOrdersRepository
import app.ui.base.BaseFragment
import app.viewmodel.BookmarkViewModel3
import app.viewmodel.MyOrdersViewModel
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.titlebar.AMSTitleBarListener

class IapOrderDetailsFragment : BaseFragment<BookmarkViewModel3, FragmentIapOrderDetailsBinding, MyOrdersRepository>(),
    AMSTitleBarListener {

    /**
     * Because it is activity-scoped, this instance is shared with the activity's other fragments
     * and survives this fragment being replaced.
     */
    private val orderViewModel: MyOrdersViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Registering this fragment as the listener is what makes onLeftButtonClick fire.
        binding.titleBarOrderDetails.setTitleBarListener(this)
        binding.titleBarOrderDetails.setTitleBarHeading(getString(R.string.order_title))

        // Observes with the view's lifecycle, so updates stop when the view is destroyed, not just
        // the fragment.
        orderViewModel.orderDetails.observe(viewLifecycleOwner) { androidx.room.e(this, 13)(it) }

    }

    override fun getViewModelClass(): Class<BookmarkViewModel3> {
        return BookmarkViewModel3::class.java
    }

    override fun getRepository(): MyOrdersRepository {
        return MyOrdersRepository(remoteDataSource.buildApi(ApiInterface::class.java))
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentIapOrderDetailsBinding {
        // attachToParent is false because the fragment manager attaches the returned view itself.
        return FragmentIapOrderDetailsBinding.inflate(inflater, container, false)
    }

    override fun onLeftButtonClick(leftButton: AMSTitleBar.LeftButtonType) {
        handleLeftButton(leftButton, this)
    }
}
