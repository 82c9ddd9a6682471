package presenters

/** Channel rows and grids outside the TV module take the same channel cards. */
typealias ChannelPresenter = ChannelCardPresenter
