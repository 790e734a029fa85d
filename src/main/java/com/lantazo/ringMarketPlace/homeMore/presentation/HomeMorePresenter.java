/*
 * Forwards list requests from the view to the repository, passing the page number and itself as
 * the callback, and relays the results to HomeMoreView. currentPage starts at 1 and is replaced by
 * the page carried with each delivered list. For example, if a reply reports page 3, the next
 * request sends 3.
 */
package com.lantazo.ringMarketPlace.homeMore.presentation;

import com.lantazo.ring.App;
import com.lantazo.ringMarketPlace.home.repository.HomeMoreRepository;
import com.lantazo.ringMarketPlace.model.BasketDto;
import com.lantazo.ringMarketPlace.model.ServerError;

import app.core.user.session.UserSession;

import java.util.ArrayList;

/**
 * The Presenter class. Requests market lists from the repository and serves them via {@link HomeMoreView}.
 */
public class HomeMorePresenter implements HomeMoreRepository.ListCallback {

	private HomeMoreRepository repository;
	private HomeMoreView view;
	private int currentPage = 1;

	public HomeMorePresenter(HomeMoreRepository repository, HomeMoreView view) {
		this.repository = repository;
		this.view = view;

	}



	public void getCelebrityBasketList(long celebrityId, String shopIdentifierId, int limit, int sorType) {
		if (repository != null) {
			repository.getCelebrityBasketList(celebrityId, shopIdentifierId, limit, sorType, currentPage, this);
		}
	}


	public void getCelebrityStoreList(long celebrityId, int limit, int sorType) {
		if (repository != null) {
			// The user table id is read from UserSession on each call; it is not supplied by the
			// caller.
			repository.getCelebrityStoreList(UserSession.getInstance(App.getContext()).getUserTableId(), celebrityId, limit, sorType, currentPage, this);
		}
	}

	public void getNewBrandList(long categoryId, int pageSize, int sortType) {
		if (repository != null) {
			repository.getNewBrandList(categoryId, pageSize, sortType, currentPage, this);
		}
	}

	public void getStoreList(long userId, int limit, int sorType) {
		if (repository != null) {
			repository.getStoreList(userId, limit, sorType, currentPage, this);
		}
	}

	/**
	 * On destroy.
	 */
	public void onDestroy() {
		if (repository != null) {
			// Unregisters the repository's server listener, so no further results reach this
			// presenter.
			repository.dispose();
		}
	}

	@Override
	public void onError(ServerError serverError) {
		if (view != null) {
			view.showErrorMessage(serverError);
		}
	}

	@Override
	public void onReceivedMoreItemList(ArrayList<BasketDto> moreBasketList, int currentPage) {
		if (view != null) {
			view.showMoreList(moreBasketList);
		}
		// The page is updated even when view is null, so a later request still sends the page the
		// server last reported.
		this.currentPage = currentPage;
	}
}
