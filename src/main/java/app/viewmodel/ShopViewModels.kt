package app.viewmodel

import androidx.lifecycle.ViewModel
import app.repository.CartRepository
import app.repository.ProductDetailsRepository
import app.repository.ReviewsRepository

// View models of the shop screens ViewModelFactory can build; no screen of this app uses them.

class ProductDetailsViewModel(val repository: ProductDetailsRepository) : ViewModel()

class ReviewsViewModel(val repository: ReviewsRepository) : ViewModel()

class CartViewModel(val repository: CartRepository) : ViewModel()
