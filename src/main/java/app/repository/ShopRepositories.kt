package app.repository

import app.valnofen.android.network.ApiInterface

// Repositories ViewModelFactory maps to the shop screens (product details, reviews, cart). This
// app has no shop endpoints and no screen builds these view models, so they only hold the API.

class ProductDetailsRepository(val api: ApiInterface) : BaseRepository()

/**
 * Like the other two, it exposes the API and adds no calls of its own.
 */
class ReviewsRepository(val api: ApiInterface) : BaseRepository()

class CartRepository(val api: ApiInterface) : BaseRepository()
